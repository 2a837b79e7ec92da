import java.util.HashMap;
import java.util.HashSet;

/**
 * Main class for the application of the consensus algorithm by lower graph
 *
 */
public class generateLower {
	public static void main(String[] args) {

		
		// The four values come from the arguments, in the order and with the parsing of
		// generateGreedy, and must match the layer count, node count and contents of the folder.
		int n_layers = Integer.parseInt(args[0]);			// number of layers
		int n_nodes = Integer.parseInt(args[1]);    		// number of nodes
		double theta = Double.parseDouble(args[2]);			// treshold parameter
		String pathfile = args[3]; 		// folder of the input file

		
		// >>> Lower reduction method <<<
		HashMap<Pair,LowerElement> hm = Consensus.consensusCommunitiesLower(n_layers,n_nodes,theta,pathfile,pathfile+"/consensus.txt");
		// prende tutti i livelli nel quale la tupla è in comune
		HashSet<Integer> hs = Consensus.getLayers(hm);
		
		
		// separatore da utilizzare nei file
		String sep = ",";
				
		// The output path is lowerGraph.txt inside the input folder.
		Consensus.printLower(pathfile+"/lowerGraph.txt",sep,hm,hs,n_nodes);
		
		
	}

}
