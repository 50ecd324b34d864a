package desktop.b;

/** A menu row: its label and icon drawable. */
public class MenuItem {
    public String label;
    public int icon;
}
