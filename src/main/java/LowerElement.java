/*
 * Accumulates a double value and keeps two lists of layer numbers. The first list is filled at
 * construction or through addLayer_int; the second only through addLayer_ext.
 */
import java.util.ArrayList;

public class LowerElement {

	private double value;
	private ArrayList<Integer> layer_int;
	private ArrayList<Integer> layer_ext;
	

	
	public LowerElement() {
		this.value = 0.0;
		layer_int = new ArrayList<>();
		layer_ext = new ArrayList<>();
	}

	/**
	 * Keeps the given list itself, so the caller's later changes show up here, and addLayer_int
	 * also changes the caller's list.
	 */
	public LowerElement(double value, ArrayList<Integer> layer_int) {
		this.value = value;
		this.layer_int = layer_int;
		layer_ext = new ArrayList<>();
	}

	public void setValue(double value) {
		this.value = value;
	}

	/**
	 * Adds to the running total rather than replacing it, unlike setValue.
	 */
	public void addValue(double new_value) {
		this.value += new_value;
	}

	public void addLayer_int(int layer) {
		this.layer_int.add(layer);
	}

	public void addLayer_ext(int layer) {
		this.layer_ext.add(layer);
	}

	public double getValue() {
		return value;
	}

	public ArrayList<Integer> getLayer_int() {
		return layer_int;
	}

	public ArrayList<Integer> getLayer_ext() {
		return layer_ext;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(value).append(":")
				.append("layer_int=").append(layer_int).append(";layer_ext=")
				.append(layer_ext).toString();
	}

}
