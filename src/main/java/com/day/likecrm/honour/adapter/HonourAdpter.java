/*
 * Renders the honour list from HonourActivity in two row layouts. Entries with at least one person
 * show the first one or two people, an amount and a like button; entries without people show only
 * the title. setList replaces the whole list and redraws it. A like tap goes through dianZan to
 * HonourApi.isLike, and on success the entry's like count and flag are changed in place and all
 * rows are redrawn.
 */
package com.day.likecrm.honour.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.honour.api.HonourApi;
import com.day.likecrm.honour.bean.HonourData;
import com.day.likecrm.honour.bean.PersonBean;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.MoneyBean;

import java.util.List;

import okhttp3.Call;

public class HonourAdpter extends RecyclerView.Adapter {

    /**
     * Null until setList. getItemCount then reports zero, so getItemViewType and onBindViewHolder
     * never read it while null.
     */
    private List<HonourData> list;
    private Context context;


    public HonourAdpter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list itself, so dianZan later edits the caller's items.
     */
    public void setList(List<HonourData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        List<PersonBean> persons = list.get(position).getPersons();
        // View type 0 for entries with one or more persons, 1 for null or empty persons;
        // onCreateViewHolder picks the layout from this value.
        return persons != null && persons.size() > 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_honour, parent, false);
            viewHolder = new ViewHodler(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_honour_not, parent, false);
            viewHolder = new NotViewHodler(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HonourData honourData = list.get(position);
        if (holder instanceof ViewHodler) {
            final ViewHodler viewhodler = (ViewHodler) holder;
            List<PersonBean> persons = list.get(position).getPersons();

            // persons is non-empty here, because type 0 requires it. One person hides the second
            // block; with two or more, persons[1] fills it, and entries beyond the second are not
            // shown.
            if (persons.size() == 1) {      //只有1个人
                viewhodler.layout_head.setVisibility(View.GONE);
            } else {
                viewhodler.layout_head.setVisibility(View.VISIBLE);
                viewhodler.tv_name_two.setText(persons.get(1).getPersonName());
                viewhodler.tv_medal_mun_two.setText("年度奖牌" + persons.get(1).getTotalMedals());
            }
            viewhodler.tv_name.setText(persons.get(0).getPersonName());
            viewhodler.tv_medal_mun.setText("年度奖牌" + persons.get(0).getTotalMedals());

            viewhodler.tv_title_content.setText("" + honourData.getHonorTitle());
            viewhodler.tv_dianzan_num.setText("" + honourData.getLikeNum());

            // For the unit "元", the first person's amount goes through LikeUtils.convertUnit,
            // which supplies both the number and the unit text. Any other unit shows the raw
            // amount with the entry's own unit.
            if (honourData.getHonorUnit() != null && honourData.getHonorUnit().equals("元")) {
                MoneyBean bean = LikeUtils.convertUnit(Double.valueOf((persons.get(0).getAmount())));
                viewhodler.tv_total.setText("" + bean.getMoney());
                viewhodler.tv_unit.setText("" + bean.getUnit());
            } else {
                viewhodler.tv_total.setText("" + persons.get(0).getAmount());
                viewhodler.tv_unit.setText("" + honourData.getHonorUnit());
            }

            // A like flag of 0 shows the not-liked icon; any other value counts as liked.
            if (honourData.getLikeFlag() == 0) {
                viewhodler.im_dianzan_icon.setImageResource(R.drawable.icon_not_like);
            } else {
                viewhodler.im_dianzan_icon.setImageResource(R.drawable.icon_like);
            }

            // The listener is set again on every bind and captures this row's data, holder and
            // position.
            viewhodler.layout_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a like is sent from here; a tap on a row that is already liked does
                    // nothing. The button is disabled to stop repeat taps while the request runs,
                    // and re-enabled in both callbacks.
                    if (honourData.getLikeFlag() == 0) {
                        viewhodler.layout_dianzan.setEnabled(false);
                        dianZan(honourData.getId(), "1", position, viewhodler.layout_dianzan);
                    }
                }
            });


        } else {
            NotViewHodler notViewhodler = (NotViewHodler) holder;
            notViewhodler.tv_title_name.setText(honourData.getHonorTitle());
        }


    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    //点赞
    private void dianZan(String sourceId, final String state, final int position, final View button) {
        // The second argument is always "1", and state "1" sends a like. On return code 0, state
        // "1" adds one to the count and sets the flag to 1, e.g. 5 likes become 6; any other state
        // sets the flag to 0 and subtracts one. The position captured at bind time is read against
        // whatever list the adapter holds when the response arrives. A non-zero code only shows
        // the server message.
        HonourApi.isLike(sourceId, "1", state).execute(context, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "网络不给力");
                button.setEnabled(true);
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                button.setEnabled(true);
                if (response.getReturnCode() == 0) {
                    if (state.equals("1")) {
                        list.get(position).setLikeNum(list.get(position).getLikeNum() + 1);
                        list.get(position).setLikeFlag(1);
                    } else {
                        list.get(position).setLikeFlag(0);
                        list.get(position).setLikeNum(list.get(position).getLikeNum() - 1);
                    }

                    // Every row is redrawn, so this row's icon and count pick up the changed flag.
                    notifyDataSetChanged();

                } else {
                    ToastUtil.showToast(context, response.getReturnMessage());
                }
            }
        });
    }

    /**
     * Holder for type 0 rows; it looks up each view of item_honour once, so binding needs no
     * further lookups.
     */
    class ViewHodler extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_medal_mun;
        private TextView tv_name_two;
        private TextView tv_medal_mun_two;
        private TextView tv_total;
        private TextView tv_unit;
        private ImageView im_dianzan_icon;
        private TextView tv_dianzan_num;
        private View layout_dianzan;
        private TextView tv_title_content;

        /**
         * Container for the second person's name and medal count, hidden when there is only one
         * person.
         */
        private View layout_head;

        public ViewHodler(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_medal_mun = (TextView) itemView.findViewById(R.id.tv_medal_mun);
            tv_name_two = (TextView) itemView.findViewById(R.id.tv_name_two);
            tv_medal_mun_two = (TextView) itemView.findViewById(R.id.tv_medal_mun_two);
            tv_total = (TextView) itemView.findViewById(R.id.tv_total);
            tv_unit = (TextView) itemView.findViewById(R.id.tv_unit);
            im_dianzan_icon = (ImageView) itemView.findViewById(R.id.im_dianzan_icon);
            tv_dianzan_num = (TextView) itemView.findViewById(R.id.tv_dianzan_num);
            tv_title_content = (TextView) itemView.findViewById(R.id.tv_title_content);
            layout_head = itemView.findViewById(R.id.layout_head);
            layout_dianzan = itemView.findViewById(R.id.layout_dianzan);
        }
    }

    /**
     * Holder for type 1 rows, which show only the honour title.
     */
    class NotViewHodler extends RecyclerView.ViewHolder {

        private TextView tv_title_name;

        public NotViewHodler(View itemView) {
            super(itemView);
            tv_title_name = (TextView) itemView.findViewById(R.id.tv_title_name);
        }
    }
}
