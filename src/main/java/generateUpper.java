/**
 * Main class for the application of the consensus algorithm by upper graph
 *
 */
public class generateUpper {
	public static void main(String[] args) {

		
		int n_layers = Integer.parseInt(args[0]);			// number of layers
		int n_nodes = Integer.parseInt(args[1]);    		// number of nodes
		double theta = Double.parseDouble(args[2]);			// treshold parameter
		String pathfile = args[3]; 		// folder of the input file

		// The consensus path is the same consensus.txt that Silhouette.createCC opens for this
		// folder.
		Consensus.consensusCommunities(n_layers,n_nodes,theta,pathfile,pathfile+"/consensus.txt");

		
	}

}
