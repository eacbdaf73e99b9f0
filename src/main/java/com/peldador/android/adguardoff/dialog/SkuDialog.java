/*
 * Shows a titleless dialog that lists four subscription labels in a vertical RecyclerView and
 * starts a purchase when one is tapped. onCreate builds the label list and hands it to SkuAdapter.
 * SkuAdapter inflates one row per label in createHolder and fills it in bindHolder. Each row's
 * click handler reads the label back from the row's TextView, maps it to a product id string
 * resource, and passes that id to a new SubscriptionPurchaser before calling connect on it.
 */
package com.peldador.android.adguardoff.dialog;

import kotlin.collections.CollectionsKt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldador.android.adguardoff.R;
import com.peldador.android.adguardoff.SubscriptionPurchaser;
import com.peldador.android.adguardoff.ViewIds;

import java.util.ArrayList;
import java.util.Objects;

public final class SkuDialog extends Dialog {

    /**
     * Kept as an Activity rather than the plain Context the Dialog already holds, because the
     * adapter and SubscriptionPurchaser both receive it.
     */
    private final Activity activity;

    public SkuDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_skulist);
        // These labels double as keys: the click handler in bindHolder compares against these
        // exact strings, so a label edited here but not there leaves its row doing nothing when
        // tapped.
        ArrayList skuList = CollectionsKt.arrayListOf(new String[]{"￦가격확인 / 1개월", "￦가격확인 / 3개월", "￦가격확인 / 6개월", "￦가격확인 / 12개월"});
        RecyclerView recyclerView = (RecyclerView) findViewById(ViewIds.BasicViewIds.skuListRecyclerView);
        recyclerView.setAdapter(new SkuDialog.SkuAdapter(activity, skuList));
        RecyclerView listView = (RecyclerView) findViewById(ViewIds.BasicViewIds.skuListRecyclerView);
        // Without a layout manager the RecyclerView lays out no rows; LinearLayoutManager stacks
        // them vertically by default.
        listView.setLayoutManager(new LinearLayoutManager((Context) activity));
    }

    public static final class SkuAdapter extends RecyclerView.Adapter {
        private final Activity context;
        private final ArrayList<String> itemList;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder is the only source of holders and always returns
            // a SkuViewHolder.
            this.bindHolder((SkuDialog.SkuAdapter.SkuViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return (RecyclerView.ViewHolder) this.createHolder(parent, viewType);
        }

        public final Activity getContext() {
            return this.context;
        }

        public SkuAdapter(Activity context, ArrayList<String> itemList) {
            super();

            this.context = context;
            this.itemList = itemList;
        }

        public SkuDialog.SkuAdapter.SkuViewHolder createHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so that RecyclerView attaches the row itself, while the
            // parent's layout params still apply to it.
            View view = LayoutInflater.from((Context) this.context).
                inflate(R.layout.item_skulist_dialog_recyclerview, parent, false);
            return new SkuDialog.SkuAdapter.SkuViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return this.itemList.size();
        }

        @SuppressLint({"SetTextI18n"})
        public void bindHolder(final SkuDialog.SkuAdapter.SkuViewHolder holder, int position) {
            // Every row gets the same drawable, which Glide loads by resource id into the row's
            // image.
            Glide.with(this.context).load(Integer.valueOf(R.drawable.vip_128px_smashicons))
                    .into(holder.getImage());
            TextView infoText = holder.getInfoText();
            infoText.setText((CharSequence) this.itemList.get(position));
            // The listener is replaced on each bind, so a recycled row never keeps the handler of
            // its earlier position.
            holder.getLayout().setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The label is read from the holder at click time, so it matches whatever the
                    // row shows now. A label outside the four cases falls through with no action.
                    // For example, a tap on the 3-month row resolves R.string.subs_3_month and
                    // connects a purchaser for it.
                    TextView clickedText = holder.getInfoText();
                    CharSequence text = clickedText.getText();
                    // Start the purchase flow for the subscription matching the tapped item
                    if (Objects.equals(text, "￦가격확인 / 1개월")) {
                        (new SubscriptionPurchaser(context, SkuDialog.SkuAdapter.this.getContext().getString(R.string.subs_1_month), false)).connect();
                    } else if (Objects.equals(text, "￦가격확인 / 3개월")) {
                        (new SubscriptionPurchaser(context, SkuDialog.SkuAdapter.this.getContext().getString(R.string.subs_3_month), false)).connect();
                    } else if (Objects.equals(text, "￦가격확인 / 6개월")) {
                        (new SubscriptionPurchaser(context, SkuDialog.SkuAdapter.this.getContext().getString(R.string.subs_6_month), false)).connect();
                    } else if (Objects.equals(text, "￦가격확인 / 12개월")) {
                        (new SubscriptionPurchaser(context, SkuDialog.SkuAdapter.this.getContext().getString(R.string.subs_12_month), false)).connect();
                    }

                }
            }));
        }

        /**
         * Looks up the row's three views once, at construction, so later binds do not search the
         * view hierarchy again.
         */
        public static final class SkuViewHolder extends RecyclerView.ViewHolder {
            private final ConstraintLayout skuLayout;
            private final ImageView skuImage;
            private final TextView skuInfoText;

            public final ConstraintLayout getLayout() {
                return this.skuLayout;
            }

            public final ImageView getImage() {
                return this.skuImage;
            }

            public final TextView getInfoText() {
                return this.skuInfoText;
            }

            public SkuViewHolder(View view) {
                super(view);
                skuLayout = (ConstraintLayout) view.findViewById(ViewIds.BasicViewIds.skuLayout);
                skuImage = (ImageView) view.findViewById(ViewIds.BasicViewIds.skuImgView);
                skuInfoText = (TextView) view.findViewById(ViewIds.BasicViewIds.skuInfoText);
            }
        }
    }
}
