/*
 * Shows billing SkuDetails as selectable rows. Each bind paints the check icon and the border from
 * the single selected index. A tap stores the tapped position and reports that product to the
 * listener.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.selrevia.postermaker.R;

import java.util.List;

/**
 * The products of PaymentsActivity, one row each with its title and price; the tapped row is
 * marked selected and reported to the listener.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {
    private final List<SkuDetails> products;
    private final ProductViewHolder.OnProductSelectedListener listener;
    /**
     * Index of the highlighted row; it starts at 0, so the first product shows as chosen before
     * any tap.
     */
    private int selected = 0;

    public ProductListAdapter(List<SkuDetails> products, ProductViewHolder.OnProductSelectedListener listener) {
        this.products = products;
        this.listener = listener;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        SkuDetails product = products.get(position);
        holder.title.setText(product.getTitle());
        holder.price.setText(product.getPrice());
        // Both states are set explicitly because holders are reused, and a holder could otherwise
        // keep another row's look.
        holder.check.setImageResource(position == selected ? R.drawable.ic_premium_round_select : R.drawable.ic_round_unselected);
        holder.itemView.setBackgroundResource(position == selected ? R.drawable.border_rect_blue : R.drawable.bg_premium_subscription);
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition gives the holder's position at tap time rather than the position
            // captured when it was bound; the new highlight shows on screen the next time the rows
            // are bound.
            selected = holder.getAdapterPosition();
            listener.onProductSelected(products.get(selected));
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;
        final ImageView check;

        public interface OnProductSelectedListener {
            void onProductSelected(SkuDetails product);
        }

        ProductViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.product_title);
            price = view.findViewById(R.id.product_price);
            check = view.findViewById(R.id.product_check);
        }
    }
}
