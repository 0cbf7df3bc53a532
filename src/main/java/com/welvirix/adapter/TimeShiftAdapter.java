/*
 * List adapter that shows each Shift as one tappable text, in one of two modes fixed at
 * construction. Day mode shows a date string for the create time and selects every row on the same
 * day as the selected shift. Hour mode shows the start time with the span up to the break time and
 * selects only the selected object itself. Taps on the text pass the shift to OnFuncClickListener.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.util.StringUtil2;
import com.midenor.cloud.model.Shift;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeShiftAdapter extends BaseFunctionAdapter<Shift> {

    private static final String TAG = "PostAdapter";
    public static final int SHOW_DAY = 0;
    public static final int SHOW_HOUR = 1;
    final LayoutInflater inflater;
    private Shift mSelectItem;
    private Context mContext;
    private int mShowType;
    private OnFuncClickListener mOnFuncClickListener;

    public void setOnFuncClickListener(OnFuncClickListener listener) {
        this.mOnFuncClickListener = listener;
    }

    public TimeShiftAdapter(Context context, int showType) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mShowType = showType;
    }

    /**
     * Takes effect on the next bind, since the selection is read only while a row is filled.
     */
    public void setSelection(Shift shift) {
        mSelectItem = shift;
    }

    /**
     * Formats a span in milliseconds as hours above 3600 seconds, otherwise as minutes, with one
     * decimal. For example, 5400000 ms is 5400 s and gives 1.5 hours, while exactly 3600 s gives
     * 60.0 minutes. The int division drops sub-second remainders, and negative spans fall to the
     * minute branch.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        if (totalSeconds > 3600) {
            return String.format(Locale.getDefault(), "%.1f", (float) totalSeconds / 3600) + mContext.getString(R.string.hours);
        }
        return String.format(Locale.getDefault(), "%.1f", (float) totalSeconds / 60) + mContext.getString(R.string.mins);
    }

    private void initItemView(ViewHolder holder, final Shift shift) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat dayformat = new SimpleDateFormat(mContext.getString(R.string.replay_day_format), Locale.getDefault());
        SimpleDateFormat hourformat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date createTime;
        Date breakTime;
        // If either time fails to parse, the row is blanked and loses its click listener, so a
        // reused row keeps no text or tap from an earlier shift.
        try {
            createTime = format.parse(shift.getCreate_time());
            breakTime = format.parse(shift.getBreak_time());
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tv_time.setText("");
            holder.tv_time.setOnClickListener(null);
            return;
        }

        switch (mShowType) {
            case SHOW_DAY:
                try {
                    // This second parse of the same string with the same format cannot fail once
                    // the parse above has succeeded.
                    holder.tv_time.setText(StringUtil2.getDateStr(mContext, format.parse(shift.getCreate_time())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Day mode selects any row whose create time is on the same calendar day as the
                // selection. A null mSelectItem selects no row.
                if (mSelectItem != null && isSameDay(mSelectItem, shift)) {
                    holder.tv_time.setSelected(true);
                } else {
                    holder.tv_time.setSelected(false);
                }

                break;
            case SHOW_HOUR:
                // A shift created at 09:05 with a break at 10:35 spans 5400 s and reads "09:05
                // (1.5" followed by the hours string and ")".
                String s = hourformat.format(createTime) + "  " + "(" + generateTime(breakTime.getTime() - createTime.getTime()) + ")";
                holder.tv_time.setText(s);

                // Hour mode compares references, so an equal but distinct Shift object is not
                // selected.
                if (mSelectItem == shift) {
                    holder.tv_time.setSelected(true);
                } else {
                    holder.tv_time.setSelected(false);
                }

                break;
        }

        holder.tv_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mOnFuncClickListener) {
                    mOnFuncClickListener.onClickText(v, shift);
                }
            }
        });

    }

    /**
     * Compares the year, month and day of month of the two create times in the default time zone;
     * if either time fails to parse, the result is false.
     */
    private boolean isSameDay(Shift a, Shift b) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(a.getCreate_time());
            d2 = format.parse(b.getCreate_time());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d1 == null || d2 == null) {
            return false;
        }
        if (null != d1 && null != d2) {
            if (d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth() && d1.getDate() == d2.getDate()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getItemView(View convertView, ViewGroup parent, Shift t, FastScrollSectionIndexer indexer, int position) {
        ViewHolder vh = null;
        View contentView = convertView;
        if (null != contentView) {
            vh = (ViewHolder) contentView.getTag();
        }

        if (null == vh) {
            vh = new ViewHolder();
            contentView = inflater.inflate(R.layout.item_shift, null);
            vh.contentView = contentView;
            vh.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
        }

        initItemView(vh, t);

        return contentView;
    }


    private class ViewHolder {
        public View contentView;
        public TextView tv_time;
    }

    public interface OnFuncClickListener {
        public void onClickText(View v, Shift item);
    }
}
