/*
 * Lists people grouped under letter headers, with a sticky header per first letter and a letter
 * index for fast scrolling. setValue and addValue feed the rows, and each rebuilds the section
 * start positions and then the section letters, in that order, because the letters are read from
 * the rows at those positions. The type passed at construction decides the row actions. With 0, a
 * manage label shows and opens the employee details screen. With any other value, a call icon
 * dials the person's cellphone and the row opens the employee info screen.
 */
package com.day.likecrm.address.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.address.book.activity.EmpInfoActivity;
import com.day.likecrm.address.book.activity.EmployeeDetailsActivity;
import com.day.likecrm.address.book.entity.OrgsEmpBean;
import com.day.likecrm.common.util.ToastUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class ArsContactAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter, SectionIndexer {
    private Context context;
    /**
     * The rows, also read by the header and section methods; only adjacent rows with the same
     * first letter share a header and section, so the list is expected in first-letter order.
     */
    private List<OrgsEmpBean.ReturnDataBean.PersonsBean> selectpersons;
    private int type;

    public ArsContactAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Takes the list by reference and recomputes both section arrays before the redraw, so the
     * index matches the new rows when the list view queries it.
     */
    public void setValue(List<OrgsEmpBean.ReturnDataBean.PersonsBean> list) {
        selectpersons = list;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }

    public List<OrgsEmpBean.ReturnDataBean.PersonsBean> getValue() {
        return selectpersons;
    }

    /**
     * Appends each person to the current list in place, so it needs a list already set through
     * setValue that accepts add; a null or empty argument adds nothing but still rebuilds the
     * section arrays.
     */
    public void addValue(List<OrgsEmpBean.ReturnDataBean.PersonsBean> list) {
        if (list != null && list.size() > 0) {
            for (OrgsEmpBean.ReturnDataBean.PersonsBean bean :
                    list) {
                selectpersons.add(bean);
                notifyDataSetChanged();
            }
        }
        // Sections are rebuilt after all rows are added, since appended rows may extend the last
        // section or start new ones.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_ars_contact, parent, false);
        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
        final OrgsEmpBean.ReturnDataBean.PersonsBean bean = selectpersons.get(position);
        contactViewHolder.tv_contact_name.setText(bean.getPersonName());
        // An empty position hides its view; the else branch makes it visible again because a
        // recycled holder may have been hidden for an earlier row.
        if (TextUtils.isEmpty(bean.getPosition())) {
            contactViewHolder.tv_contact_position.setVisibility(View.GONE);
        } else {
            contactViewHolder.tv_contact_position.setVisibility(View.VISIBLE);
            contactViewHolder.tv_contact_position.setText(bean.getPosition());
        }
        if (type == 0) {
            contactViewHolder.tv_manage.setVisibility(View.VISIBLE);
            contactViewHolder.im_call_phone.setVisibility(View.GONE);
            contactViewHolder.tv_manage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EmployeeDetailsActivity.class);
                    intent.putExtra("uuid", bean.getUuid() + "");
                    context.startActivity(intent);
                }
            });
            // In manage mode both the label and the whole row open the same details screen,
            // passing the person's uuid as text.
            contactViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EmployeeDetailsActivity.class);
                    intent.putExtra("uuid", bean.getUuid() + "");
                    context.startActivity(intent);
                }
            });
        } else {
            contactViewHolder.tv_manage.setVisibility(View.GONE);
            contactViewHolder.im_call_phone.setVisibility(View.VISIBLE);
            contactViewHolder.im_call_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone(bean.getCellphone());
                }
            });
            // In call mode only the icon dials; a tap anywhere else on the row opens the info
            // screen instead.
            contactViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EmpInfoActivity.class);
                    intent.putExtra("uuid", bean.getUuid() + "");
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public long getHeaderId(int position) {
        String sss = "#";
        // The header id is the character code of the first character of first_letter, so rows with
        // the same letter share one header; "B" gives 66, and a missing or empty letter falls back
        // to '#', which gives 35.
        return (!TextUtils.isEmpty(selectpersons.get(position).getFirst_letter())) ? selectpersons.get(position).getFirst_letter().toCharArray()[0] : sss.toCharArray()[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View headerView = LayoutInflater.from(context).inflate(R.layout.addresslist_headlist_item, parent, false);
        return new HeaderViewHolder(headerView);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        // The header shows the whole first_letter string, while the id uses only its first
        // character, with '#' for rows that have none.
        if (!TextUtils.isEmpty(selectpersons.get(position).getFirst_letter())) {
            headerViewHolder.textviewheader.setText(selectpersons.get(position).getFirst_letter() + "");
        } else {
            headerViewHolder.textviewheader.setText("#");
        }
    }

    @Override
    public int getItemCount() {
        return selectpersons != null && selectpersons.size() > 0 ? selectpersons.size() : 0;
    }

    //指示器
    private int[] mSectionIndices;
    /**
     * mSectionIndices holds the row where each section starts and mSectionLetters the letter of
     * each section, index for index; both are null while the list is unset or empty.
     */
    private Character[] mSectionLetters;


    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Maps a section to its first row, clamping out-of-range requests; with three sections,
        // section 5 returns the start of section 2 and section -1 returns the start of section 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }

        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mSectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section that starts after the position and answers the one before it;
        // with starts [0, 3, 7], position 5 stops at i = 2 and returns 1, position 0 stops at i =
        // 1 and returns 0.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        // Reached when the position is at or past the last start, as with position 8 above, which
        // returns section 2.
        return mSectionIndices.length - 1;
    }

    /**
     * Walks the rows once and records each index where the key character changes, so first letters
     * A, A, B, C, C give [0, 2, 3].
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        if (selectpersons == null || selectpersons.size() == 0) {
            return null;
        }
        // Rows without a first letter are keyed by a fixed fallback character, so consecutive rows
        // of that kind fall into one section.
        char lastFirstChar = (!TextUtils.isEmpty(selectpersons.get(0).getFirst_letter())) ? selectpersons.get(0).getFirst_letter().toCharArray()[0] : '\u001d';
        // Row 0 always starts the first section.
        sectionIndices.add(0);
        for (int i = 1; i < selectpersons.size(); i++) {
            // A new section starts when the row's first letter differs from the current
            // section key.
            if (((!TextUtils.isEmpty(selectpersons.get(i).getFirst_letter())) ? selectpersons.get(i).getFirst_letter().toCharArray()[0] : '\u001d') != lastFirstChar) {

                lastFirstChar = (!TextUtils.isEmpty(selectpersons.get(i).getFirst_letter())) ? selectpersons.get(i).getFirst_letter().toCharArray()[0] : '\u001d';
                sectionIndices.add(i);
            }
        }
        // Copies the boxed positions into a plain int array for the SectionIndexer lookups.
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    private Character[] getSectionLetters() {
        if (selectpersons == null || selectpersons.size() == 0) {
            return null;
        }
        // Reads mSectionIndices, so it must run after getSectionIndices has been called on the
        // same list.
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            // Takes each section's letter from the row where that section starts, trimming
            // surrounding whitespace before reading the first character.
            letters[i] = (!TextUtils.isEmpty(selectpersons.get(mSectionIndices[i]).getFirst_letter())) ?
                    selectpersons.get(mSectionIndices[i]).getFirst_letter().trim().toCharArray()[0] : '\u001d';
        }
        return letters;
    }

    //拨打电话
    private void callPhone(String phone) {
        // A null or empty number only shows a toast saying there is no number to call.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(context, "没有可拨打电话");
        } else {
            // ACTION_CALL places the call directly rather than opening the dialer, which Android
            // allows only when the app holds the CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            context.startActivity(intent);
        }

    }

    /**
     * Holds the row's name, position, call icon and manage label; onBindViewHolder shows either
     * the icon or the label depending on type.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_contact_name;
        private TextView tv_contact_position;
        private ImageView im_call_phone;
        private TextView tv_manage;

        public ContactViewHolder(View itemView) {
            super(itemView);
            tv_contact_name = (TextView) itemView.findViewById(R.id.tv_contact_name);
            tv_contact_position = (TextView) itemView.findViewById(R.id.tv_contact_position);
            im_call_phone = (ImageView) itemView.findViewById(R.id.im_call_phone);
            tv_manage = (TextView) itemView.findViewById(R.id.tv_manage);

        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView textviewheader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textviewheader = (TextView) itemView.findViewById(R.id.textviewheader);
        }
    }
}
