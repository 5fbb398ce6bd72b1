package hu.telviria.tipking.game;

/**
 * Class that represents a whole number tip
 *
 */
public class TipEntry {
	/**
	 * copyFrom transfers only label and count, while kind and value stay with each entry.
	 */
	private String label;
	private int count;
	private int kind;
	private int value;

	/**
	 * @return Exact value of the tip
	 */
	public int getValue() {
		return value;
	}

	/**
	 * @return Number of entries to tip
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @return Kind ID of the tip
	 */
	public int getKind() {
		return kind;
	}

	/**
	 * @return Label of the given TipEntry when shown to the user
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the exact value
	 * @param value
	 */
	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Sets the number of entries in the given tip
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Sets the kind id of the tip
	 * @param kind
	 */
	public void setKind(int kind) {
		this.kind = kind;
	}

	/**
	 * Copies the label and the count of another tip into this one
	 * @param source
	 */
	public void copyFrom(TipEntry source) {
		// The kind and value of this entry are left unchanged.
		this.setLabel(source.getLabel());
		this.setCount(source.getCount());
	}

	/**
	 * Sets the user-readable label of the desired tip
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Single TipEntry constructor with all fields
	 * 
	 * @param label The text shown on the desired entry
	 * @param kind Kind id of the entry
	 * @param count number of this item to tip
	 * @param value exact value of the tip
	 */
	public TipEntry(int kind, String label, int count, int value) {
		setKind(kind);
		setLabel(label);
		setCount(count);
		setValue(value);
	}

	/**
	 * Single TipEntry constructor without kind id (kind stays 0)
	 * 
	 * @param label The text shown on the desired entry
	 * @param count number of this item to tip
	 * @param value exact value of the tip
	 */
	public TipEntry(String label, int count, int value) {
		setLabel(label);
		setCount(count);
		setValue(value);
	}

}
