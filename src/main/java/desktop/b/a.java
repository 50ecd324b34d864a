package desktop.b;

/** A menu row: its label and icon drawable. */
public class a {
    public String label;
    public int icon;
}
