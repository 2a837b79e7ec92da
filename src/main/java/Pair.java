/**
 * Element in an edge set
 * 
 *
 */
public class Pair {

	private int node1;
	private int node2;
	/**
	 * Status character: it is '0' from construction until setStatus changes it, and equals and
	 * hashCode ignore it.
	 */
	private char c;

	public Pair(int node1, int node2) {
		this.node1 = node1;
		this.node2 = node2;
		this.c = '0';
	}

	public int getNode1() {
		return this.node1;
	}

	public int getNode2() {
		return this.node2;
	}

	public char getStatus() {
		return this.c;
	}

	public void setStatus(char c) {
		this.c = c;
	}

	public void setNode1(int node1) {
		this.node1 = node1;
	}

	public void setNode2(int node2) {
		this.node2 = node2;
	}

	@Override
	public int hashCode() {
		// Concatenates the decimal forms, so (12,3) hashes as the string "123". Order matters
		// here, which matches equals, since equals needs both nodes in the same positions.
		String code=new StringBuilder().append(this.node1).append(this.node2).toString();
		return code.hashCode();
	}

	public boolean equals(Object o) {
		Pair p = (Pair) o;
		if (p.node1 == this.node1 && p.node2 == this.node2)
			return true;
		return false;
	}

	public String toString() {
		return new StringBuilder().append("(").append(node1).append(",")
				.append(node2).append(")").toString();
	}

}
