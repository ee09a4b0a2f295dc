package app.callbacks;

/** Told which row of a list was tapped. */
public interface DealItemClickListener {

    void onItemClick(int position);
}
