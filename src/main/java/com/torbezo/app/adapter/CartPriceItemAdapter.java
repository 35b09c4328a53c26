/*
 * Drives a single-choice list whose rows come from a JSON array, drawn either as price packages
 * (classId 0) or as payment methods (any other classId). classId picks the layout and holder type
 * in onCreateViewHolder and the matching cast and binding in onBindViewHolder, so the two must
 * agree. selectedPosition is the shared state: binding checks the radio button and grays the
 * background of the row at that position. A click moves it, rebinds the old and new rows and
 * reports the chosen position and JSON object through onItemSelected.
 */
package com.torbezo.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

import java.text.DecimalFormat;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CartPriceItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final JSONArray priceList;
    // 0: price package list, otherwise payment method list
    public final int classId;
    /**
     * Index of the checked row; -1 until the user taps one, so no row starts selected.
     */
    public int selectedPosition;
    /**
     * Called with the row position and its JSON object each time a row is tapped.
     */
    public final Function2<? super Integer, ? super JSONObject, Unit> onItemSelected;

    public CartPriceItemAdapter(Context context, JSONArray priceList, Function2<? super Integer, ? super JSONObject, Unit> onItemSelected, int classId) {
        super();
        this.classId = classId;
        this.context = context;
        this.priceList = priceList;
        this.onItemSelected = onItemSelected;
        this.selectedPosition = -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder type made here must match the cast in onBindViewHolder for the same classId,
        // or binding throws ClassCastException.
        switch (classId) {
            case 0: {
                return new CartPriceItemAdapter$ViewHolder(
                        LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.torbezo_adapter_cart_price_item, parent, false));
            }
            default: {
                return new CartPaymentItemAdapter$ViewHolder(
                        LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.torbezo_adapter_cart_payment_item, parent, false));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (classId) {
            case 0: {
                var priceHolder = (CartPriceItemAdapter$ViewHolder) holder;
                boolean isSelected = position == selectedPosition;
                // Each entry is read as an object with price_format, type, price_avg and
                // price_save keys; optJSONObject gives null for an entry that is not an object.
                var priceItem = priceList.optJSONObject(position);
                double priceValue = priceItem.optDouble("price_format");
                // The #.## pattern drops trailing zeros and keeps at most two decimals, so 12.0
                // shows as 12 and 4.567 as 4.57.
                String priceText = new DecimalFormat("#.##").format(priceValue);
                String durationText = priceItem.optString("type");
                if (durationText != null) {
                    // Known period codes are swapped for localized labels; any other code is shown
                    // as it arrives.
                    switch (durationText) {
                        case "half_year":
                            durationText = context.getString(R.string.torbezo_package_type_half_year);
                            break;
                        case "month":
                            durationText = context.getString(R.string.torbezo_package_type_month);
                            break;
                        case "quarter":
                            durationText = context.getString(R.string.torbezo_package_type_quarter);
                            break;
                        case "three_year":
                            durationText = context.getString(R.string.torbezo_package_type_three_year);
                            break;
                        case "two_year":
                            durationText = context.getString(R.string.torbezo_package_type_two_year);
                            break;
                        case "year":
                            durationText = context.getString(R.string.torbezo_package_type_year);
                            break;
                    }
                }
                String descriptionText;
                // The first package shows its average price per day; every later one shows how
                // much it saves instead.
                if (position == 0) {
                    double priceDayValue = priceItem.optDouble("price_avg");
                    String priceDayText = new DecimalFormat("#.##").format(priceDayValue);
                    descriptionText = context.getString(R.string.torbezo_package_price_day, priceDayText);
                } else {
                    double priceValueSave = priceItem.optDouble("price_save");
                    String priceValueSaveText = new DecimalFormat("#.##").format(priceValueSave);
                    descriptionText = context.getString(R.string.torbezo_package_price_save, priceValueSaveText);
                }
                String packageText = context.getString(R.string.torbezo_package_text_price, priceText, durationText, descriptionText);

                SpannableString spannableString = new SpannableString(packageText);

                // The offsets assume the formatted text holds one character before the price and
                // one between price and duration, with the description after. For priceText 9.99
                // and duration Month the price spans 1 to 5, the duration ends at 5 + 5 + 1 = 11,
                // and 11 to the end is gray.
                int priceStartIndex = 1;
                int priceEndIndex = priceText.length() + 1;
                int durationEndIndex = priceEndIndex + durationText.length() + 1;

                // The leading character takes the price colour and bold weight, red when the row
                // is selected and black otherwise.
                spannableString.setSpan(new ForegroundColorSpan(isSelected ? Color.RED : Color.BLACK), priceStartIndex - 1, priceStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), priceStartIndex - 1, priceStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(isSelected ? Color.RED : Color.BLACK), priceStartIndex, priceEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.5f), priceStartIndex, priceEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), priceStartIndex, priceEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The separator and the duration stay black whether or not the row is selected.
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), priceEndIndex, durationEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), durationEndIndex, packageText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                priceHolder.textPrice.setText(spannableString);
                priceHolder.radioBtn.setChecked(isSelected);

                // Clearing the background on unselected rows matters because holders are recycled
                // and could otherwise keep the highlight of a row bound earlier.
                if (isSelected) {
                    priceHolder.itemView.setBackgroundColor(Color.parseColor("#F1F1F1"));
                } else {
                    priceHolder.itemView.setBackground(null);
                }

                priceHolder.itemView.setOnClickListener(v -> {
                    // Rebinding both the old and the new position moves the radio check and
                    // highlight from one row to the other.
                    int oldSelectedPosition = selectedPosition;
                    // getAdapterPosition gives the holder's current place, while the callback
                    // below passes the position captured when the row was bound.
                    selectedPosition = priceHolder.getAdapterPosition();
                    notifyItemChanged(oldSelectedPosition);
                    notifyItemChanged(selectedPosition);

                    // Highlights the tapped row at once, ahead of the rebind that
                    // notifyItemChanged schedules.
                    priceHolder.itemView.setBackgroundColor(Color.parseColor("#F1F1F1"));

                    onItemSelected.invoke(position, priceItem);
                });
                break;
            }
            default: {
                // Payment rows show only the method's name and the radio state; selection works
                // the same way as for price rows.
                var paymentHolder = (CartPaymentItemAdapter$ViewHolder) holder;
                boolean isSelected = position == selectedPosition;
                var paymentItem = priceList.optJSONObject(position);
                String paymentName = paymentItem.optString("name");
                paymentHolder.textName.setText(paymentName);
                paymentHolder.radioBtn.setChecked(isSelected);

                if (isSelected) {
                    paymentHolder.itemView.setBackgroundColor(Color.parseColor("#F1F1F1"));
                } else {
                    paymentHolder.itemView.setBackground(null);
                }

                paymentHolder.itemView.setOnClickListener(v -> {
                    int oldSelectedPosition = selectedPosition;
                    selectedPosition = paymentHolder.getAdapterPosition();
                    notifyItemChanged(oldSelectedPosition);
                    notifyItemChanged(selectedPosition);
                    paymentHolder.itemView.setBackgroundColor(Color.parseColor("#F1F1F1"));

                    onItemSelected.invoke(position, paymentItem);
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        switch (classId) {
            case 0: {
                // Both branches count the same array; a null array gives an empty list.
                return this.priceList == null ? 0 : this.priceList.length();
            }
            default: {
                return this.priceList == null ? 0 : this.priceList.length();
            }
        }
    }
}
