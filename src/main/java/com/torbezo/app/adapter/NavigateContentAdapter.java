/*
 * Feeds a RecyclerView in one of two modes fixed at construction by classId: mode 0 shows
 * navigation sites with header rows between them, and any other value shows purchasable price
 * packages. getItemViewType, onCreateViewHolder and onBindViewHolder all switch on the same
 * classId, so bind can cast each holder to the type that was created for it. Every row reads its
 * JSON object straight from items by position. Clicks go to UserFragmentMultiClickListener with
 * this adapter and that row's object.
 */
package com.torbezo.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.torbezo.app.R;
import com.torbezo.app.ui.UserFragmentMultiClickListener;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter for two row kinds, picked by classId: 0 sites and headers from the JSONArray in
 * items, any other value price packages from the JSONArray in items. Each field's role depends on
 * classId, not on its name.
 */
public final class NavigateContentAdapter extends RecyclerView.Adapter {
    /**
     * Mode 0 uses this as the String prefix for icon URLs; price mode uses it as the Context for
     * string resources.
     */
    public final Object iconUrl;
    /**
     * The JSONArray in both modes, indexed directly by row position.
     */
    public final Object items;
    /**
     * Final, so the view types and holder classes never change for the adapter's lifetime.
     */
    public final int classId;
    public Object onSiteClick;

    /**
     * The caller picks the mode with classId. For 0, iconUrl must be a String prefix.
     */
    public NavigateContentAdapter(Object items, Serializable iconUrl, Object onSiteClick,
            int classId) {
        super();
        this.classId = classId;
        this.items = items;
        this.iconUrl = iconUrl;
        this.onSiteClick = onSiteClick;
    }

    @Override
    public final int getItemCount() {
        // Both modes report the array length, so every entry, header or site, becomes exactly one
        // row.
        switch (classId) {
            case 0:
                return ((JSONArray) items).length();
            default:
                return ((JSONArray) items).length();
        }
    }

    @Override
    public int getItemViewType(int position) {
        try {
            switch (classId) {
                case 0:
                    JSONObject site = ((JSONArray) items).getJSONObject(position);
                    // Rows flagged isHeader become type 0, and all others, including objects
                    // without the flag, become type 1; onCreateViewHolder tests only for 0.
                    if (!site.optBoolean("isHeader", false)) {
                        return 1; // TYPE_SITE
                    }
                    return 0; // TYPE_HEADER
                default:
                    // Price mode has one row kind, so the default type of 0 is returned, and
                    // onCreateViewHolder ignores it.
                    return super.getItemViewType(position);
            }
        } catch (JSONException e) {
            // getJSONObject throws JSONException for a missing or non-object entry; it is rethrown
            // unchecked so the override signature stays unchanged.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        try {
            switch (classId) {
                case 0:
                    JSONObject site = ((JSONArray) items).getJSONObject(index);

                    // The holder class chosen earlier by getItemViewType decides header or site
                    // binding; a header must carry a name, because getString throws without one.
                    if (holder instanceof NavigateContentAdapter$HeaderViewHolder) {
                        NavigateContentAdapter$HeaderViewHolder headerHolder = (NavigateContentAdapter$HeaderViewHolder) holder;
                        String header = site.getString("name");
                        headerHolder.tvTitle.setText(header);
                    } else if (holder instanceof NavigateContentAdapter$SiteViewHolder) {
                        String key = site.optString("key", "unknown");
                        // Example: with prefix P and key news the icon is P followed by news.webp;
                        // a site without a key loads P followed by unknown.webp.
                        String iconPath = (String) iconUrl + key + ".webp";

                        // icon_url + key 加载图标
                        View itemView = holder.itemView;
                        // Rounds corners by 10 dp converted to pixels (30 px at density 3.0) after
                        // the center crop, and caches both the original and the transformed image
                        // on disk; calling into on a recycled ImageView replaces that view's
                        // earlier request.
                        Glide
                                .with(itemView.getContext())
                                .asDrawable()
                                .load(iconPath)
                                .centerCrop()
                                .transform(
                                        new RoundedCorners(
                                                (int) TypedValue.applyDimension(
                                                        TypedValue.COMPLEX_UNIT_DIP,
                                                        10,
                                                        itemView.getContext().getResources().getDisplayMetrics())))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(false)
                                .into(((NavigateContentAdapter$SiteViewHolder) holder).ivIcon);

                        // 显示名称和简介
                        String name = site.optString("name", key);
                        ((NavigateContentAdapter$SiteViewHolder) holder).tvSiteName.setText(name);

                        // An empty or missing brief clears the text a recycled row still shows.
                        String brief = site.optString("brief", "");
                        if (brief.length() > 0) {
                            ((NavigateContentAdapter$SiteViewHolder) holder).tvBrief.setText(brief);
                        } else {
                            ((NavigateContentAdapter$SiteViewHolder) holder).tvBrief.setText("");
                        }

                        // 设置点击事件
                        holder.itemView.setOnClickListener(
                                new UserFragmentMultiClickListener(this, 8, site));
                    }
                    break;
                default:
                    // Outside mode 0, onCreateViewHolder builds only this holder type, so the cast
                    // holds while both switches agree on classId.
                    PackagePriceItemAdapter$ViewHolder vh = (PackagePriceItemAdapter$ViewHolder) holder;

                    // optDouble yields NaN when price_format is absent or not numeric.
                    JSONObject priceObj = ((JSONArray) items).optJSONObject(index);
                    double price = priceObj.optDouble("price_format");

                    // The #.## pattern keeps at most two decimals and drops trailing zeros: 12.0
                    // shows as 12, 9.50 as 9.5, and 19.999 as 20.
                    DecimalFormat df = new DecimalFormat("#.##");
                    String priceShow = df.format(price);

                    // 获取类型文本
                    String priceType = priceObj.optString("type");
                    Context ctx = (Context) iconUrl;

                    // Known period codes map to localized labels; any other code is shown raw, and
                    // a missing type, which optString turns into an empty string, gives an empty
                    // label.
                    if (priceType != null)
                        switch (priceType) {
                            case "half_year":
                                priceType = ctx.getString(R.string.torbezo_package_type_half_year);
                                break;
                            case "two_year":
                                priceType = ctx.getString(R.string.torbezo_package_type_two_year);
                                break;
                            case "three_year":
                                priceType = ctx.getString(R.string.torbezo_package_type_three_year);
                                break;
                            case "year":
                                priceType = ctx.getString(R.string.torbezo_package_type_year);
                                break;
                            case "month":
                                priceType = ctx.getString(R.string.torbezo_package_type_month);
                                break;
                            case "quarter":
                                priceType = ctx.getString(R.string.torbezo_package_type_quarter);
                                break;
                        }

                    // 获取优惠文本
                    String savePrice;
                    // Only the first row shows the per-day figure from price_avg; each later row
                    // shows the saving from price_save, rounded the same way.
                    if (index == 0) {
                        double avgPrice = priceObj.optDouble("price_avg");
                        DecimalFormat avgDf = new DecimalFormat("#.##");
                        String avgPriceShow = avgDf.format(avgPrice);
                        savePrice = ctx.getString(R.string.torbezo_package_price_day, avgPriceShow);
                    } else {
                        double savePriceTmp = priceObj.optDouble("price_save");
                        DecimalFormat saveDf = new DecimalFormat("#.##");
                        String savePriceShow = saveDf.format(savePriceTmp);
                        savePrice = ctx.getString(R.string.torbezo_package_price_save, savePriceShow);
                    }

                    // 构建文本
                    String priceText = ctx.getString(
                            R.string.torbezo_package_text_price,
                            priceShow,
                            priceType,
                            savePrice);

                    // The span offsets assume the price template gives one currency character,
                    // then the price, one separator, the type label, and then the saving text.
                    SpannableString spannableContent = new SpannableString(priceText);
                    // indexOne ends the price: for 9.9 it is 1 + 3 = 4, so characters 1 to 3 hold
                    // the digits.
                    int indexOne = 1 + priceShow.length();
                    // indexTwo ends the type label: with indexOne 4 and a 2-character label it is
                    // 1 + 2 + 4 = 7, covering the separator at 4 and the label at 5 and 6.
                    int indexTwo = 1 + priceType.length() + indexOne;
                    int indexThree = priceText.length();

                    // 左侧货币符号
                    spannableContent.setSpan(
                            new ForegroundColorSpan(Color.RED),
                            0,
                            1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableContent.setSpan(
                            new StyleSpan(Typeface.BOLD),
                            0,
                            1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 价格
                    spannableContent.setSpan(
                            new ForegroundColorSpan(Color.RED),
                            1,
                            indexOne,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The price digits are drawn 1.5 times larger, as well as red and bold.
                    spannableContent.setSpan(
                            new RelativeSizeSpan(1.5f),
                            1,
                            indexOne,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableContent.setSpan(
                            new StyleSpan(Typeface.BOLD),
                            1,
                            indexOne,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 套餐类型
                    spannableContent.setSpan(
                            new ForegroundColorSpan(Color.BLACK),
                            indexOne,
                            indexTwo,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 优惠文本
                    spannableContent.setSpan(
                            new ForegroundColorSpan(Color.GRAY),
                            indexTwo,
                            indexThree,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // A new SpannableString is built on each bind, so a recycled row keeps no
                    // styling from its previous package.
                    vh.textPrice.setText(spannableContent); // 设置商品价格和配置详情
                    // The listener gets the whole price object bound to this row, so a tap refers
                    // to the package shown.
                    vh.btnBuy.setOnClickListener(
                            new UserFragmentMultiClickListener(this, 10, priceObj)); // 立即购买按钮
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // In mode 0, type 0 inflates the header layout and any other value inflates the site
        // layout; in other modes every row gets the price item layout.
        switch (classId) {
            case 0:
                if (viewType == 0) {
                    View headerView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.torbezo_adapter_navigate_content_head, parent, false);
                    return new NavigateContentAdapter$HeaderViewHolder(headerView);
                } else {
                    View siteView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.torbezo_adapter_navigate_content_site, parent, false);
                    return new NavigateContentAdapter$SiteViewHolder(siteView);
                }
            default:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.torbezo_adapter_package_price_item, parent, false);
                return new PackagePriceItemAdapter$ViewHolder(view);
        }
    }

    /**
     * Price-mode constructor: classId 3 selects the package branch, and the price_list array of
     * traffic becomes the rows, so traffic must carry that array.
     */
    public NavigateContentAdapter(Context context, JSONObject traffic) {
        super();
        this.classId = 3;
        this.iconUrl = context;
        this.onSiteClick = traffic;

        this.items = traffic.optJSONArray("price_list");
    }

    // 原样抛出受检异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked at runtime, so the original exception propagates; the
        // RuntimeException return type lets callers write throw sneakyThrow(e), so the compiler
        // sees that path end.
        throw (T) thrown;
    }
}
