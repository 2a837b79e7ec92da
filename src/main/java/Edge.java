/**
 * Directed edge of a layer file, written as "node1 node2"
 *
 */
public class Edge {

	private int node1;
	private int node2;

	public Edge(int node1, int node2) {
		this.node1 = node1;
		this.node2 = node2;
	}

	@Override
	public int hashCode() {
		return 31 * this.node1 + this.node2;
	}

	/**
	 * The edge is ordered, so (1,2) and (2,1) are not equal.
	 */
	public boolean equals(Object o) {
		Edge e = (Edge) o;
		if (e.node1 == this.node1 && e.node2 == this.node2)
			return true;
		return false;
	}

	public String toString() {
		return new StringBuilder().append(node1).append(" ").append(node2)
				.toString();
	}

}
