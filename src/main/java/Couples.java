/*
 * Carries an integer id, a double score, two flags and a set of Pair objects. compareTo orders
 * instances by score from highest to lowest, and equals compares the score alone.
 */
import java.util.HashSet;

public class Couples implements Comparable<Couples> {

	int id_comm;
	double mod;
	boolean flag_layer;
	boolean flag_comm;
	HashSet<Pair> diff;

	public Couples(int id_comm, double mod, boolean flag_layer,
			boolean flag_comm, HashSet<Pair> diff) {
		this.id_comm = id_comm;
		this.mod = mod;
		this.flag_layer = flag_layer;
		this.flag_comm = flag_comm;
		this.diff = diff;
	}

	public boolean getFlag_comm() {
		return flag_comm;
	}

	public HashSet<Pair> getDiff() {
		return diff;
	}

	public void setDiff(HashSet<Pair> diff) {
		this.diff = diff;
	}

	public boolean getFlag_layer() {
		return flag_layer;
	}

	public int getComm() {
		return id_comm;
	}

	public double getMod() {
		return mod;
	}

	public void setComm(int com) {
		id_comm = com;
	}

	public void setMod(double mod) {
		this.mod = mod;
	}

	/**
	 * Two instances with the same score count as equal even when their ids, flags or sets differ.
	 */
	public boolean equals(Object o) {
		Couples c = (Couples) o;
		if (this.mod == c.mod)
			return true;
		return false;
	}

	/**
	 * The order is reversed: a score of 0.5 compared with 0.2 returns -1, so sorting a list puts
	 * 0.5 first.
	 */
	@Override
	public int compareTo(Couples c) {
		if (this.mod < c.mod)
			return 1;
		else if (this.mod > c.mod)
			return -1;
		else
			return 0;

	}

	/**
	 * Prints as <id,score,flag_layer,flag_comm>; the set of pairs is left out.
	 */
	public String toString() {
		return new StringBuilder("<").append(id_comm).append(",").append(mod)
				.append(",").append(flag_layer).append(",").append(flag_comm)
				.append(">").toString();

	}

}
