/*
 * Shows six reminder-time check boxes and ticks the ones named in the comma-separated string
 * passed to newInstance. On confirm it builds a label string and an index string from the ticked
 * boxes. Both strings go to the host activity through OnRemindSelect, and then the fragment
 * registered under the tag "remind" is removed. The host activity must implement OnRemindSelect,
 * because onAttach casts it to that type and onClick calls it.
 */
package com.day.likecrm.memo.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.day.likecrm.R;

public class RemindSelectFragment extends Fragment implements View.OnClickListener {
    /**
     * Callback the host activity implements: select receives the joined labels, and id receives
     * the zero-based indexes of the ticked boxes, each followed by a comma.
     */
    public interface OnRemindSelect{
        void onRemindSelect(String select,String id);
    }
    private OnRemindSelect mOnRemindSelect;
    private Context context;
    private CheckBox oneCheckBox,twoCheckBox,threeCheckBox,fourCheckBox,fiveCheckBox,sixCheckBox;
    private String selectName = "";
    /**
     * Keeps the current selection in the fragment's arguments under the "select" key, which
     * onCreate reads back.
     */
    public static Fragment newInstance(String select){
        Fragment fragment = new RemindSelectFragment();
        Bundle args = new Bundle();
        args.putString("select",select);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Activity activity) {
        try{
            mOnRemindSelect = (OnRemindSelect) activity;
        }catch (ClassCastException e ){


        }
        super.onAttach(activity);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The argument is expected to use the same label wording that onClick builds, so a
        // previously saved selection re-ticks its own boxes in initView.
        selectName =(String) getArguments().get("select");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remind_select,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView title = (TextView) view.findViewById(R.id.top_title);
        title.setText("选择提醒时间");
        view.findViewById(R.id.top_lef).setOnClickListener(this);
        view.findViewById(R.id.top_ref).setOnClickListener(this);
        oneCheckBox = (CheckBox) view.findViewById(R.id.remind_select_one);
        twoCheckBox = (CheckBox) view.findViewById(R.id.remind_select_two);
        threeCheckBox = (CheckBox) view.findViewById(R.id.remind_select_three);
        fourCheckBox = (CheckBox) view.findViewById(R.id.remind_select_four);
        fiveCheckBox = (CheckBox) view.findViewById(R.id.remind_select_five);
        sixCheckBox = (CheckBox) view.findViewById(R.id.remind_select_six);
        // The first two boxes match whole comma-separated entries, so "15分钟" and "30分钟" do not
        // also tick them.
        if((","+selectName+",").contains(",0分钟,")){
            oneCheckBox.setChecked(true);
        }
        if((","+selectName+",").contains(",5分钟,")){
            twoCheckBox.setChecked(true);
        }
        // Plain substring tests are enough for the remaining four labels, since none of them
        // appears inside another label.
        if(selectName.contains("15分钟")){
            threeCheckBox.setChecked(true);
        }
        if(selectName.contains("30分钟")){
            fourCheckBox.setChecked(true);
        }
        if(selectName.contains("1小时")){
            fiveCheckBox.setChecked(true);
        }
        if(selectName.contains("1天")){
            sixCheckBox.setChecked(true);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_lef:
                this.back();
                break;
            case R.id.top_ref:
                // Boxes are read in fixed order, so with the first and third ticked, name becomes
                // "0分钟,15分钟," and id becomes "0,2,"; with none ticked, both stay empty.
                String name = "";
                String id = "";
                if (oneCheckBox.isChecked()){
                    name =name + "0分钟"+",";
                    id = id + "0,";
                }
                if (twoCheckBox.isChecked()){
                    name = name + "5分钟"+",";
                    id = id + "1,";
                }
                if (threeCheckBox.isChecked()){
                    name = name + "15分钟"+",";
                    id = id + "2,";
                }
                if (fourCheckBox.isChecked()){
                    name = name + "30分钟"+",";
                    id = id + "3,";
                }
                if (fiveCheckBox.isChecked()){
                    name = name + "1小时"+",";
                    id = id + "4,";
                }
                if (sixCheckBox.isChecked()){
                    name = name + "1天";
                    id = id + "5,";
                }
                // The callback runs before back(), so the host receives the choice while this
                // fragment is still attached.
                mOnRemindSelect.onRemindSelect(name,id);
                this.back();


                break;
        }
    }

    /**
     * 返回上步页面
     */
    private void back() {
        // Only a fragment added under the tag "remind" is removed; if none is found, nothing
        // happens and this screen stays shown.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("remind");
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Animations must be set before remove() so that they apply to that removal.
            fragmentTransaction.setCustomAnimations(R.anim.move_in, R.anim.move_out);
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();

        }
    }
}
