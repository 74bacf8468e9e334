/*
 * Single-method callback an adapter invokes with the tapped row's position.
 */
package listener;

/**
 * A tapped row, reported by its adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
