package desktop.c;

/** Told when a desktop item has changed, so the desktop redraws. */
public interface OnViewItemClickListener {
    void onItemClick(int x, int y);
}
