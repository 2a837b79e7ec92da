/**
 * Element of an edge set
 * 
 *
 */
public class Pair2 {

	private int node1;
	private int node2;

	public Pair2(int node1, int node2) {
		this.node1 = node1;
		this.node2 = node2;
	}

	public int getNode1() {
		return this.node1;
	}

	public int getNode2() {
		return this.node2;
	}

	public void setNode1(int node1) {
		this.node1 = node1;
	}

	public void setNode2(int node2) {
		this.node2 = node2;
	}

	/**
	 * Sum of both hash codes, so (3,5) and (5,3) hash alike, as the order-free equals requires.
	 */
	public int hashCode() {
		return Integer.hashCode(this.node1)
				+ Integer.hashCode(this.node2);
	}

	/**
	 * Direction is ignored: a pair matches any other pair holding the same two nodes in either
	 * order.
	 */
	public boolean equals(Object o) {
		Pair2 p = (Pair2) o;
		if ((p.node1 == this.node1 && p.node2 == this.node2)
				|| (p.node1 == this.node2 && p.node2 == this.node1))
			return true;
		return false;
	}
	
	public String toString(){
		return new StringBuilder().append("(").append(node1).append(",").append(node2).append(")").toString();
	}

}
