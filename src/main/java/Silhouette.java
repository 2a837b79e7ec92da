import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * Class that contains the methods to build the data structures used on consensus communities:
 * - consensus communities read from file
 * - adjacency structures of the layers
 *
 */
public class Silhouette {
	

	  /**
	  *
	  * creates the data structure to represent community consensus from the file
	  * @param String folder containing the consensus.txt file
	  * 
	  * @return HashMap<Integer, ArrayList<Integer>>
	  */
	public static HashMap<Integer,ArrayList<Integer>> createCC (String pathcons)
	{
	  	HashMap<Integer,ArrayList<Integer>> CC = new HashMap<Integer,ArrayList<Integer>>();
	  	// A blank line or a non-numeric label throws; the exception is printed and the map read up
	  	// to that point is returned.
	  	try
	  	{
	  		// Node ids are implicit: line k (counting from 1) is node k, and its first token is
	  		// that node's community label. Any further tokens are ignored.
	  		BufferedReader br = new BufferedReader(new FileReader(pathcons+"/consensus.txt"));
	  		String thisLine = null;
	  		int nodes = 0;
	  		while ((thisLine = br.readLine()) != null)
	  		{
	  			nodes++;
	  			StringTokenizer st = new StringTokenizer(thisLine);
	  			int classe = Integer.parseInt(st.nextToken());
	  			// Lists grow in file order, so each community's node ids come out in ascending
	  			// order.
	  			ArrayList<Integer> com = CC.get(classe);
	  			
	  			if (com == null)	//nodo di una community non ancora presente
	  				com = new ArrayList<Integer>();	//nuova lista i cui nodi appartengono a quella community
	  				
	  					
	  			com.add(nodes);	//aggiungiamo il nodo nella community
				// aggiorniamo la community con il nuovo nodo
				CC.put(classe,com);				
				com = null;
	  		}
	  		br.close();
	  		return CC;
	  	}catch(Exception e){System.out.println(e);}
	 	return CC;
	}


	/**
	 * Crea una data structure di adiacenze relativa agli strati (la forma è ArrayList di HashMap)
	 * @param pathadj
	 * @param n_layer
	 * @return
	 */
	public static ArrayList<HashMap<Integer, HashSet<Integer>>> createAdjStructure (String pathadj, int n_layer)
	{
		ArrayList<HashMap<Integer,HashSet<Integer>>> adj = new ArrayList<HashMap<Integer,HashSet<Integer>>>(n_layer);
		
		for(int i=0;i<n_layer;i++)
		{
			HashMap<Integer,HashSet<Integer>> layer = new HashMap<Integer,HashSet<Integer>>();
			// la HashMap relativa allo strato i-esimo la aggiungo subito ai layers, così uno strato
			// che non si legge non sposta i seguenti dal loro indice
			adj.add(i,layer);
			try
	  		{
				// Layer i is read from adj<i>.txt, where line k (counting from 1) lists the
				// neighbours of node k.
				BufferedReader br = new BufferedReader(new FileReader(pathadj+"/adj"+i+".txt"));
				String thisLine = null;
				int nodes = 0;
				while ((thisLine = br.readLine()) != null)	//per ogni linea cioè nodo ottengo una lista di nodi connessi ad esso
				{
					nodes++;
					StringTokenizer st = new StringTokenizer(thisLine);
					// A set drops repeated neighbours on a line, and a blank line gives node k an
					// empty set.
					HashSet<Integer> listnodes = new HashSet<Integer>();
					while(st.hasMoreTokens())
					{
						listnodes.add(Integer.parseInt(st.nextToken()));
					}
					
					// aggiungo il nodo con la sua lista di adiacenze
					layer.put(nodes,listnodes);		
				}
				br.close();
				
	  		}catch(Exception e){System.out.println(e);}				
		}
		
		return adj;
	}
	
	


	/**
	 * Crea una struttura di dati per rappresentare il supra-adiacenze 
	 * @param hm
	 * @param n_layer
	 * @return
	 */
	
	public static HashMap<Integer, HashMap<Integer,HashSet<Integer>>> createAdjStructureLower(HashMap<Pair,LowerElement> hm, int n_layer)
	{
		// Outer keys are the layer numbers found in the elements' lists, not positions
		// 0..n_layer-1. n_layer is only the initial capacity, and layers never named get no entry.
		HashMap<Integer, HashMap<Integer,HashSet<Integer>>> adj = new HashMap<Integer, HashMap<Integer,HashSet<Integer>>>(n_layer);
		HashMap<Integer,HashSet<Integer>> adj_curr = null;
		
		LowerElement neighs = null;
		ArrayList<Integer> layer_inner = null;
		ArrayList<Integer> layer_ext = null;
		
		// Each pair adds only node1 -> node2. The reverse direction appears only if the map also
		// holds the swapped pair.
		for(Pair key: hm.keySet()) //prende tutte le chiavi dalla struttura dati inizialmente riempita
		{
			neighs = hm.get(key); // ottiene il nodo associato a quella chiave 
			layer_inner = neighs.getLayer_int(); // ottiene i layer interni del nodo in esame
			layer_ext = neighs.getLayer_ext(); // ottiene i layer esterni del nodo in esame
			
			int node1 = key.getNode1();	// ottiene il primo nodo della coppia
			int node2 = key.getNode2();	// ottiene il secondo nodo della coppia
			
			// caso di nodi connessi a quello in esame (a livello interno)
			for(int i=0;i<layer_inner.size();i++)
			{
				adj_curr=null;
				adj_curr = adj.get(layer_inner.get(i));
				HashSet<Integer> nodes;
				if(adj_curr!=null) // esiste la entry del layer
				{
					nodes = adj_curr.get(node1);
					if (nodes !=null)	//esiste la entry del nodo
					{
						nodes.add(node2);
						adj_curr.put(node1, nodes);
					}
					else				//non esiste la entry del nodo
					{		
						nodes = new HashSet<Integer>();
						nodes.add(node2);
						adj_curr.put(node1, nodes);
					}
				}
				else
				{	//non esiste la entry del layer
					adj_curr = new HashMap<Integer,HashSet<Integer>>();
					nodes = new HashSet<Integer>();
					nodes.add(node2);
					adj_curr.put(node1, nodes);
					adj.put(layer_inner.get(i), adj_curr);
				}
			}	
			
			// caso di nodi connessi a quello in esame (a livello esterno)
			for(int i=0;i<layer_ext.size();i++)
			{
				adj_curr=null;
				adj_curr = adj.get(layer_ext.get(i));
				HashSet<Integer> nodes;
				if(adj_curr!=null) // esiste la entry del layer
				{
					nodes = adj_curr.get(node1);
					if (nodes !=null)	//esiste la entry del nodo
					{
						nodes.add(node2);
						adj_curr.put(node1, nodes);
					}
					else				//non esiste la entry del nodo
					{		
						nodes = new HashSet<Integer>();
						nodes.add(node2);
						adj_curr.put(node1, nodes);
					}
				}
				else
				{	//non esiste la entry del layer
					adj_curr = new HashMap<Integer,HashSet<Integer>>();
					nodes = new HashSet<Integer>();
					nodes.add(node2);
					adj_curr.put(node1, nodes);
					adj.put(layer_ext.get(i), adj_curr);
				}
			}	
		
		}	
		return adj;
	}
	
	
	
	
	
	
	
	
}
