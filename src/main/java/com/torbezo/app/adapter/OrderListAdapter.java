/*
 * Binds JSON rows to a RecyclerView. classId is fixed at construction and decides both the row
 * layout and how each object's fields fill it. Orders and tickets share one holder, package cards
 * nest their own price list, and ticket messages show one of two bubbles. A row tap either goes to
 * UserFragmentMultiClickListener or opens the ticket detail screen.
 */
package com.torbezo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;
import com.torbezo.app.ui.UserFragmentMultiClickListener;
import com.torbezo.app.ui.ticket.DetailActivity;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One adapter for four row kinds over the JSONArray in orderList, picked by classId: 0 orders,
 * 1 package cards with their price rows, 2 tickets, 3 ticket messages.
 */
public final class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Resolves strings and starts the ticket detail screen; the new-task flag lets it be any
     * context.
     */
    public final Context context;
    public final int classId;
    /**
     * Null counts as no rows; after replacing it the caller must notify the adapter.
     */
    public JSONArray orderList;

    public OrderListAdapter(Context context) {
        // classId 0 means orders; orderList stays null until assigned.
        this(context, 0);
    }

    public OrderListAdapter(Context context, int classId) {
        this.context = context;
        this.classId = classId;
    }

    public OrderListAdapter(Context context, JSONArray planList) {
        // Fixes classId 1 and sets the data at once.
        this(context, 1);
        this.orderList = planList;
    }

    @Override
    public int getItemCount() {
        return orderList == null ? 0 : orderList.length();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is ignored because classId is fixed for the adapter; classes 0 and 2 fall to
        // the default order row.
        switch (classId) {
            case 1:
                return new PackageContentItemAdapter$ViewHolder(
                        inflater.inflate(R.layout.torbezo_adapter_package_content_item, parent, false));
            case 3:
                return new TicketMessageAdapter$ViewHolder(
                        inflater.inflate(R.layout.torbezo_adapter_ticket_message_item, parent, false));
            default:
                return new OrderListAdapter$ViewHolder(
                        inflater.inflate(R.layout.torbezo_adapter_order_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every entry must be a JSON object; the branches use it without a null check.
        JSONObject item = orderList.optJSONObject(position);
        switch (classId) {
            case 0: {
                // Amounts come in cents; status_name is set by the list screen.
                OrderListAdapter$ViewHolder vh = (OrderListAdapter$ViewHolder) holder;
                String tradeNo = item.optString("trade_no");
                // DecimalFormat #.## drops trailing zeros: 1999 gives 19.99, 2000 gives 20, and a
                // missing amount gives 0.
                String money = new DecimalFormat("#.##").format(item.optDouble("total_amount", 0) / 100);
                vh.textName.setText(item.optString("plan_name"));
                vh.textStatus.setText(item.optString("status_name"));
                vh.textContent.setText(context.getString(R.string.torbezo_order_item_info,
                        tradeNo, money, item.optString("create_time")));
                // Taps carry the trade number to the shared listener with code 9.
                vh.itemView.setOnClickListener(new UserFragmentMultiClickListener(this, 9, tradeNo));
                break;
            }
            case 1: {
                PackageContentItemAdapter$ViewHolder vh = (PackageContentItemAdapter$ViewHolder) holder;
                vh.textName.setText(item.optString("name"));
                // content_show is HTML; the flagged fromHtml form needs API 24 or later.
                vh.textContent.setText(Html.fromHtml(item.optString("content_show"), Html.FROM_HTML_MODE_COMPACT));
                // A fresh layout manager and adapter are set on each bind, because a recycled
                // holder may still show another package's prices.
                vh.priceBox.setLayoutManager(new LinearLayoutManager(context));
                vh.priceBox.setAdapter(new NavigateContentAdapter(context, item));
                break;
            }
            case 2: {
                // Status 0 is an open ticket, anything above it is closed.
                OrderListAdapter$ViewHolder vh = (OrderListAdapter$ViewHolder) holder;
                // Read once so the click lambda captures the id; a missing id becomes 0.
                int id = item.optInt("id");
                vh.textName.setText(item.optString("subject"));
                // A missing status reads as 0 and shows as open.
                vh.textStatus.setText(item.optInt("status") > 0
                        ? R.string.torbezo_ticket_item_status_closed : R.string.torbezo_ticket_item_status_open);
                vh.textContent.setText(item.optString("create_time"));
                vh.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("id", id);
                    // Needed when context is not an activity, since starting an activity from
                    // another context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                });
                break;
            }
            default: {
                // Messages the user wrote show in myBox, support's replies in kefuBox.
                TicketMessageAdapter$ViewHolder vh = (TicketMessageAdapter$ViewHolder) holder;
                // A missing is_me reads as false and shows the message on the support side; both
                // text pairs are filled, but only one box is visible.
                boolean isMe = item.optBoolean("is_me");
                vh.myBox.setVisibility(isMe ? View.VISIBLE : View.GONE);
                vh.kefuBox.setVisibility(isMe ? View.GONE : View.VISIBLE);
                vh.tvContentMy.setText(item.optString("message"));
                vh.tvContentKefu.setText(item.optString("message"));
                vh.tvTimeMy.setText(item.optString("create_time"));
                vh.tvTimeKefu.setText(item.optString("create_time"));
            }
        }
    }
}
