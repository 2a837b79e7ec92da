import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;

/**
 * 
 *
 * Class that contains the method to compute some statistics of the consensus: modularity
 */
public class TestModularity {

	
	/*** METHOD (specific) ***/
	
	/**
	 * returns an array containing the consensus clustering from a file
	 * 
	 * @param int nnodes
	 * @param String pathfile
	 * @return a array int[] representing the consensus clustering assignment
	 */
	public static int [] getConsensus (int nnodes, String pathfile)
	{
		int Cl[] = new int[nnodes];
		try
		{
			// Line i (counting from 0) holds node i's label in its first token. Nodes with no line
			// keep label 0.
			BufferedReader br = new BufferedReader(new FileReader(pathfile));
			String thisLine = null;
			int node_index = 0;	//nota: i nodi vanno in ordine dal primo all'ultimo
			while ((thisLine = br.readLine()) != null)
			{		
				StringTokenizer st = new StringTokenizer(thisLine);
			  	int classe = Integer.parseInt(st.nextToken());
			  	Cl[node_index]=classe;
			  	node_index++;	
			}
			br.close();
			return Cl;
		}catch(Exception e){e.printStackTrace();}
		return Cl;
	}

	/*** METHOD ***/

	/**
	* Method that computes the actual number of edges contained in the extended adjs files
	*
	*/
	public static double computeNEdges(String pathfile,int n_layers) {
		BufferedReader br=null;
		String line=null;
		int value=0;
		double nEdges=0;
		for(int i=0;i<n_layers;i++) {
			try{
				br=new BufferedReader(new FileReader(pathfile+"/adj"+i+".txt"));
				// Starts at 1 to match the 1-based node numbering of the adj files, so a token
				// equal to its own line number is a self-loop.
				int nodes=1;
				line=br.readLine();
				while(line!=null&&line!=""){
					StringTokenizer st=new StringTokenizer(line);
					// Each neighbour token counts once, so an edge listed on both endpoints' lines
					// counts twice.
					while(st.hasMoreTokens()){
						value=Integer.parseInt(st.nextToken());
						// self-loops are not counted
						if(value!=nodes)
							nEdges++;
					}
					line=br.readLine();
					nodes++;
				}
				br.close();
			}catch(Exception e){System.out.println(e);}
		}
	    return nEdges;
	}
	
	
}
