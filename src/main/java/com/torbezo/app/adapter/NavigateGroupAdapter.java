/*
 * Fills a RecyclerView from groupList in one of two modes fixed by classId: mode 0 lists every
 * group by name and reports taps through onGroupClick with the row position. Any other value shows
 * at most six package buttons, and their taps go to PackageTopItemClickListener.
 * onCreateViewHolder and onBindViewHolder switch on the same classId, so each bind casts to the
 * holder type created for it.
 */
package com.torbezo.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Function;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NavigateGroupAdapter extends RecyclerView.Adapter {
    public final JSONArray groupList;
    /**
     * Declared as Function but invoked as Function1 in mode 0, so callers must supply a
     * one-argument function that takes the Integer position.
     */
    public final Function onGroupClick;
    public final int classId;

    public NavigateGroupAdapter(JSONArray groupList, Function onGroupClick, int classId) {
        super();
        this.classId = classId;
        this.groupList = groupList;
        this.onGroupClick = onGroupClick;
    }

    @Override
    public final int getItemCount() {
        switch (classId) {
            case 0:
                return groupList.length();
            default:
                int count = groupList.length();
                // Rows past the sixth are never shown: 9 groups give 6 rows, and 4 groups give 4.
                return count > 6 ? 6 : count;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        try {
            switch (classId) {
                case 0:
                    NavigateGroupAdapter$ViewHolder groupHolder = (NavigateGroupAdapter$ViewHolder) holder;
                    JSONObject group = groupList.getJSONObject(index);
                    String name = group.getString("name");
                    groupHolder.tvName.setText(name);
                    // The lambda captures the index of this bind, so it reports that position
                    // until the row is bound again.
                    groupHolder.itemView.setOnClickListener(v -> ((Function1) onGroupClick).invoke(index));
                    break;
                default:
                    PackageTopItemAdapter$ViewHolder vh = (PackageTopItemAdapter$ViewHolder) holder;
                    JSONObject group_package = groupList.optJSONObject(index);

                    // 在第一个数字前换行，分成两行显示
                    final String original_name = group_package.optString("name");
                    Pattern digitPattern = Pattern.compile("\\d");
                    Matcher matcher = digitPattern.matcher(original_name);
                    // $0 puts the matched digit back after the newline, and only the first digit
                    // is affected: Pro30Days becomes Pro, newline, 30Days, and a name without
                    // digits stays as it is.
                    String name_split = matcher.replaceFirst("\n$0");
                    vh.btn.setText(name_split);
                    vh.btn.setOnClickListener(new PackageTopItemClickListener(
                            this, index, group_package));
            }
        } catch (JSONException e) {
            // A JSONException from getJSONObject or getString in mode 0 is rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (classId) {
            case 0:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.torbezo_adapter_navigate_group, parent, false);
                return new NavigateGroupAdapter$ViewHolder(v);
            default:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.torbezo_adapter_package_top_item, parent, false);
                return new PackageTopItemAdapter$ViewHolder(view);
        }
    }

    // 原样抛出受检异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
