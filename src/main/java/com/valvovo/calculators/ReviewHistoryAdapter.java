/*
 * Shows a list of ReviewItemBean entries as rows, each with the item's result text and its
 * operation text followed by "=". Rows are inflated from item_history_view once and then recycled,
 * with their two TextViews cached in a ViewHolder kept as the row's tag. Tapping a row sends a
 * message to the handler given at construction, with what set to 2 and the item as obj, so that
 * handler decides what a tap does.
 */
package com.valvovo.calculators;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvovo.calculators.common.ReviewItemBean;

import java.util.ArrayList;

public class ReviewHistoryAdapter extends BaseAdapter {

    //上下文
    public Context context;
    public Handler handler;

    public LayoutInflater mInflater;

    /**
     * Holds the caller's list itself, not a copy, so items the caller adds or removes are the ones
     * this adapter shows.
     */
    public ArrayList<ReviewItemBean> mList;

    public ReviewHistoryAdapter(Context context, Handler handler, ArrayList<ReviewItemBean> reviewList) {
        this.context = context;
        this.handler = handler;
        this.mList = reviewList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ReviewItemBean item = mList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_history_view, null);
            viewHolder.resultView = convertView.findViewById(R.id.hv_tv_result);
            viewHolder.operateView = convertView.findViewById(R.id.hv_tv_operate);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the ViewHolder set when it was inflated, so
            // findViewById is not repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.resultView.setText(item.resultStr);
        viewHolder.operateView.setText(item.operateStr + "=");

        // The listener is set again on every bind so that a recycled row sends its current item,
        // not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = handler.obtainMessage();
                message.obj = item;
                message.what = 2;
                handler.sendMessage(message);
            }
        });


        return convertView;
    }


    public class ViewHolder {
        public TextView resultView;
        public TextView operateView;
    }

}
