/**
 * Main class for the application of the consensus algorithm by upper graph
 *
 */
public class generateUpper {
	public static void main(String[] args) {

		
		int n_layers = 5;			// number of layers
		int n_nodes = 61;    		// number of nodes
		double theta = 0.2;			// treshold parameter
		String pathfile = "/Users/researcher/Desktop/aucs"; 		// folder of the input file

		// The consensus path is the same consensus.txt that Silhouette.createCC opens for this
		// folder.
		Consensus.consensusCommunities(n_layers,n_nodes,theta,pathfile,pathfile+"/consensus.txt");

		
	}

}
