/**
 * Example of the library calls: builds the adj<i>.txt files of a folder from its edge list
 * (node1,node2,layer lines) and prints the multilayer modularity of the folder's consensus.txt
 *
 * java -cp target/classes examples/ModularityExample.java folder/edges.txt folder
 */
public class ModularityExample {
	public static void main(String[] args) {

		String pathfile = args[1];

		// numera nodi e livelli, poi scrive un file layer<i>.txt per livello
		ContainerFast co = Parser.createNets(args[0], pathfile + "/edges_id.txt", pathfile + "/", ",");
		int n_layers = co.getLayers().size();
		int n_nodes = co.getAl().size();

		for (int i = 0; i < n_layers; i++) {
			Parser.createSymmetric(pathfile + "/layer" + i + ".txt", pathfile + "/layer_symm" + i + ".txt");
			Parser.createAdjList(pathfile + "/layer_symm" + i + ".txt", pathfile + "/adj" + i + ".txt", n_nodes);
		}

		double nEdges = TestModularity.computeNEdges(pathfile, n_layers);
		int[] C = Consensus.getConsensus(n_nodes, pathfile);
		System.out.println("modularity: " + Consensus.computeModularity(C, n_layers, pathfile, nEdges));
	}
}
