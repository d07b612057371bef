/*
 * Binds a list of inquiry records to card rows for an Android list view. The constructor stores
 * the activity and list and fetches a layout inflater. getCount, getItem and getItemId let the
 * list view size and index the rows. getView builds each row on demand, inflating a card only when
 * no recycled view is supplied and caching its text views in a ViewHolder tag. It fills the name,
 * mobile, email and description, and shows the log date reordered from year-first to day-first
 * form.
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
import com.torvoria.mydvc.models.M_Inquiry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Adptr_Inquiry extends BaseAdapter {
    /**
     * Fetched once in the constructor and reused for every row that has to be inflated.
     */
    LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<M_Inquiry> al;
    Dialog d;
    Utils utils;

    /**
     * Keeps a reference to the caller's list rather than a copy, so the rows reflect whatever that
     * list holds when the view asks for them.
     */
    public Adptr_Inquiry(Activity activity, ArrayList<M_Inquiry> al) {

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

    public M_Inquiry getItem(int position) {
        return al.get(position);
    }

    public long getItemId(int position) {
        // Each row's id is simply its position in the list.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // A null convertView means there is no recycled row to reuse, so a new card is inflated
        // and its views are looked up once and stored in the tag for later reuse.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.card_inquiry, null);
            holder = new ViewHolder();
            holder.tvname = vi.findViewById(R.id.tvname);
            holder.tvmobile = vi.findViewById(R.id.tvmobile);
            holder.tvemail = vi.findViewById(R.id.tvemail);
            holder.logdate = vi.findViewById(R.id.tvdate);
            holder.tvdesc = vi.findViewById(R.id.tvdesc);
            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }

        utils = new Utils(activity);
        holder.tvname.setText(al.get(position).getName());
        holder.tvmobile.setText(al.get(position).getMobile());
        holder.tvemail.setText(al.get(position).getEmail());
        holder.tvdesc.setText(al.get(position).getDesc());
        String time = al.get(position).getLogdate();
        // Reformat the log date for display; keep the raw value if it can't be parsed
        try {
            // The input pattern must match the stored value exactly, year first with a space
            // before hours and minutes; the output keeps the same fields but puts the day first.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date dateObj = sdf.parse(time);
            time = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(dateObj);
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        holder.logdate.setText(time);

        return vi;
    }


    /**
     * Caches a row's child views so recycled rows skip repeated findViewById lookups.
     */
    static class ViewHolder {
        CardView cardView;
        TextView tvname,tvmobile;
        TextView logdate;
        TextView tvemail;
        TextView tvdesc;
    }
}
