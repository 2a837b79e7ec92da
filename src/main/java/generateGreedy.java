/**
 * Main class for the application of the greedy consensus algorithm
 *
 */
public class generateGreedy {
	/**
	 * @param args[0] : number of layers
	 * @param args[1] : number of nodes
	 * @param args[2] : treshold for the consensus
	 * @param args[3] : the path where the files with the partial clusterings lay (.txt file)
	 *  
	 */
	public static void main(String[] args) {

		
		// Expects exactly these four arguments in this order. A missing or non-numeric one throws
		// before any consensus work starts.
		int n_layers;			// number of layers
		int n_nodes;    		// number of nodes
		double theta; 			// treshold parameter
		String pathfile; 		// folder of the input file

		// reading the arguments
		n_layers = Integer.parseInt(args[0]);
		n_nodes = Integer.parseInt(args[1]);
		theta = Double.parseDouble(args[2]);
		pathfile = args[3];

	
		Consensus.consensusCommunitiesGreedy(n_layers,n_nodes,theta,pathfile);
		
		// call the garbage collector and reset the edge count for a subsequent run
		System.gc();
		Consensus.nEdges=0;
	
		
	}

}
