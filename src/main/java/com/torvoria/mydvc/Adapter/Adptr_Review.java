/*
 * Binds a list of review records to card rows for an Android list view. The constructor stores the
 * activity and list and fetches a layout inflater. The count, item and id methods expose the list
 * by position. getView inflates a review card only when no recycled row is given and caches its
 * views in a ViewHolder tag. It then fills the reviewer's name, mobile, review text and rating for
 * that position.
 */
package com.torvoria.mydvc.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.torvoria.mydvc.R;
import com.torvoria.mydvc.Utils;
import com.torvoria.mydvc.models.M_Reviews;

import java.util.ArrayList;

public class Adptr_Review extends BaseAdapter {
    LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<M_Reviews> al;
    Dialog d;
    Utils utils;
    int PERMISSION_ACCESS_CALL_PHONE = 1;

    /**
     * Stores the caller's list by reference, so later changes to it show up the next time rows are
     * drawn.
     */
    public Adptr_Review(Activity activity, ArrayList<M_Reviews> al) {

        try {
            this.activity = activity;
            this.al = al;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
        }
    }

    public int getCount() {
        return al.size();
    }

    public M_Reviews getItem(int position) {
        return al.get(position);
    }

    public long getItemId(int position) {
        // Row ids are the list positions themselves.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // With no recycled row, a card is inflated and its views are found once and kept in the
        // tag. Otherwise the cached holder is reused.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.card_review, null);
            holder = new ViewHolder();
            holder.tvname = vi.findViewById(R.id.tvname);
            holder.tvmobile = vi.findViewById(R.id.tvmobile);
            holder.tvreviewdesc = vi.findViewById(R.id.tvreview);
            holder.tvrating = vi.findViewById(R.id.tvrating);
            holder.cardView = vi.findViewById(R.id.card_view);

            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }

        utils = new Utils(activity);
        holder.tvname.setText(al.get(position).getUsername());
        holder.tvmobile.setText(al.get(position).getMobile());
        holder.tvreviewdesc.setText(al.get(position).getReviewdesc());
        holder.tvrating.setText(al.get(position).getRating());

        return vi;
    }


    /**
     * Holds one card's views so rebinding a recycled row needs no fresh lookups.
     */
    static class ViewHolder {
        CardView cardView;
        TextView tvname,tvrating,tvreviewdesc,tvmobile;
    }
}
