/*
 * Builds a consensus community label for each node of a multilayer graph from per-layer adjacency
 * files (adj{i}.txt, where line k lists the neighbours of node k) and per-layer class files
 * (class{i}.txt). It then greedily edits per-layer edge sets to raise a modularity-style score.
 * consensusCommunitiesLower votes labels across layers, writes consensus.txt and returns a
 * pair-to-layers map. consensusCommunitiesGreedy reads that file back, splits edges into
 * per-layer, per-cluster internal and external sets, and over three passes inserts or removes
 * edges when computeModularityModComm reports a higher score. The static nEdges counter is shared
 * and changed by several methods, so their call order matters. Node ids are 1-based and index
 * arrays at id-1, and cluster ids index arrays at cluster-1.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

public class Consensus {

	/**
	 * Running edge count shared by the builders and the greedy edits; it starts at 0 and is only
	 * reset by restarting the class. The parameter with the same name in the modularity methods
	 * shadows it, so changes made there do not reach this field.
	 */
	static double nEdges=0;

	/**
	 * Reads one label per line from pathfile/consensus.txt: line k gives node k+1 its label, taken
	 * from the first whitespace token. Any exception, including a file longer than n lines, stops
	 * reading and is only printed. Entries not yet filled stay 0.
	 */
	public static int[] getConsensus(int n, String pathfile){

		int Cl[] = new int[n];

		try{

			BufferedReader br = new BufferedReader(new FileReader(pathfile+"/consensus.txt"));
			String thisLine = null;
			int node_index = 0;

			while ((thisLine = br.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(thisLine);
				int classe = Integer.parseInt(st.nextToken());
				Cl[node_index]=classe;
				node_index = node_index + 1;
			}

			br.close();
		}
		catch (Exception e){
			e.printStackTrace();
		}

		return Cl;

	}

	/**
	 * Groups each layer's same-cluster edges by cluster: result[i] maps a cluster id to Pair(node,
	 * neighbour) objects for neighbours sharing that cluster. Example: C={1,1,2} and layer 0 has
	 * 1->{2,3}; then result[0] holds {1: {(1,2)}} and (1,3) is dropped.
	 */
	public static ArrayList<HashMap<Integer, HashSet<Pair>>> addUpper(ArrayList<HashMap<Integer, HashSet<Integer>>> adj, int[] C) {

		ArrayList< HashMap<Integer, HashSet<Pair>>> lc_upper = new ArrayList<HashMap<Integer, HashSet<Pair>>>(adj.size());
		
		for(int i=0;i<adj.size();i++) {
			HashMap<Integer, HashSet<Integer>> listnodes = adj.get(i);
			HashMap<Integer, HashSet<Pair>> list = new HashMap<Integer, HashSet<Pair>>();
			// i always equals the list's current size, so this appends; result position i stays
			// aligned with adj position i even when a layer adds nothing.
			lc_upper.add(i, list);
			for(Integer key: listnodes.keySet()) {
				HashSet<Integer> neighs = listnodes.get(key);
				Iterator<Integer> it = neighs.iterator();
				while(it.hasNext()) {
					int node = it.next();
					// key != node drops self-loops, so a node listed as its own neighbour never
					// enters a cluster set.
					if(C[key-1] == C[node-1] && key != node) {
						HashMap<Integer, HashSet<Pair>> list1 = lc_upper.get(i);
						HashSet<Pair> hs = list1.get(C[key-1]);
						if(hs!= null) {
							hs.add(new Pair(key, node));
						}
						else {
							HashSet<Pair> hs1 = new HashSet<Pair>();
							hs1.add(new Pair(key, node));
							list1.put(C[key-1], hs1);
						}
					}
				}
				
			}
		}
		
		return lc_upper;
	}

	/**
	 * Mirror of addUpper for edges crossing clusters, filed under the cluster of the first
	 * endpoint. With C={1,1,2} and 1->{2,3}, result[0] becomes {1: {(1,3)}}.
	 */
	public static ArrayList<HashMap<Integer, HashSet<Pair>>> addUpper_ext(ArrayList<HashMap<Integer, HashSet<Integer>>> adj, int[] C) {

		ArrayList< HashMap<Integer, HashSet<Pair>>> lc_upper_ext = new ArrayList<HashMap<Integer, HashSet<Pair>>>(adj.size());
		
		for(int i=0;i<adj.size();i++) {
			HashMap<Integer, HashSet<Integer>> listnodes = adj.get(i);
			HashMap<Integer, HashSet<Pair>> list = new HashMap<Integer, HashSet<Pair>>();
			lc_upper_ext.add(i, list);
			for(Integer key: listnodes.keySet()) {
				HashSet<Integer> neighs = listnodes.get(key);
				Iterator<Integer> it = neighs.iterator();
				while(it.hasNext()) {
					int node = it.next();
					if(C[key-1] != C[node-1] && key != node) {
						HashMap<Integer, HashSet<Pair>> list1 = lc_upper_ext.get(i);
						HashSet<Pair> hs = list1.get(C[key-1]);
						if(hs!= null) {
							hs.add(new Pair(key, node));
						}
						else {
							HashSet<Pair> hs1 = new HashSet<Pair>();
							hs1.add(new Pair(key, node));
							list1.put(C[key-1], hs1);
						}
					}
				}
				
			}
		}
		
		return lc_upper_ext;
	}

	/**
	 * Turns the pair map into layer -> cluster -> pairs, keeping pairs whose endpoints share a
	 * consensus label. The outer key is the 1-based layer number recorded in getLayer_int, so only
	 * layers holding such pairs appear. n_layers only sets the initial capacity.
	 */
	public static HashMap<Integer, HashMap<Integer, HashSet<Pair>>> addLower(HashMap<Pair, LowerElement> hm, int[] C, int n_layers) {
		
		HashMap<Integer, HashMap<Integer, HashSet<Pair>>> lc_lower = new HashMap<Integer, HashMap<Integer, HashSet<Pair>>>(n_layers);
		
		for(Pair key: hm.keySet()) {			
			LowerElement neighs = hm.get(key);
			ArrayList<Integer> layer_inner = neighs.getLayer_int();

			// A pair with no internal layers is skipped even when both ends share a label; pruning
			// in consensusCommunitiesLower clears internal layers from cross-cluster pairs.
			if(layer_inner.size()>0 && C[key.getNode1()-1] == C[key.getNode2()-1]) {
				for(int i=0;i<layer_inner.size();i++) {
					int layer_curr = layer_inner.get(i);
					// Create-or-append at two levels: a missing layer gets a new inner map, and a
					// missing cluster gets a new set.
					HashMap<Integer, HashSet<Pair>> list = lc_lower.get(layer_curr);
					if(list!=null) {
						HashSet<Pair> hs = list.get(C[key.getNode1()-1]);
						if(hs!=null) {
							hs.add(new Pair(key.getNode1(), key.getNode2()));
						}
						else {
							HashSet<Pair> hs1 = new HashSet<Pair>();
							hs1.add(new Pair(key.getNode1(), key.getNode2()));
							list.put(C[key.getNode1()-1], hs1);
						}
					}
					else {
						HashMap<Integer, HashSet<Pair>> list1 = new HashMap<Integer, HashSet<Pair>>();
						HashSet<Pair> hs1 = new HashSet<Pair>();
						hs1.add(new Pair(key.getNode1(), key.getNode2()));
						list1.put(C[key.getNode1()-1], hs1);
						lc_lower.put(layer_curr, list1);
					}
				}
			}
		}
		return lc_lower;
	}

	/**
	 * Same construction as addLower, but for pairs whose endpoints carry different consensus
	 * labels, driven by each pair's external layer list and filed under node1's cluster.
	 */
	public static HashMap<Integer, HashMap<Integer, HashSet<Pair>>> addLower_ext(HashMap<Pair, LowerElement> hm, int[] C, int n_layers) {
		
		HashMap<Integer, HashMap<Integer, HashSet<Pair>>> lc_lower_ext = new HashMap<Integer, HashMap<Integer, HashSet<Pair>>>(n_layers);
		
		for(Pair key: hm.keySet()) {			
			LowerElement neighs = hm.get(key);
			ArrayList<Integer> layer_ext = neighs.getLayer_ext();
			if(layer_ext.size()>0 && C[key.getNode1()-1] != C[key.getNode2()-1]) {
				for(int i=0;i<layer_ext.size();i++) {
					int layer_curr = layer_ext.get(i);
					HashMap<Integer, HashSet<Pair>> list = lc_lower_ext.get(layer_curr);
					if(list!=null) {
						HashSet<Pair> hs = list.get(C[key.getNode1()-1]);
						if(hs!=null) {
							hs.add(new Pair(key.getNode1(), key.getNode2()));
						}
						else {
							HashSet<Pair> hs1 = new HashSet<Pair>();
							hs1.add(new Pair(key.getNode1(), key.getNode2()));
							list.put(C[key.getNode1()-1], hs1);
						}
					}
					else {
						HashMap<Integer, HashSet<Pair>> list1 = new HashMap<Integer, HashSet<Pair>>();
						HashSet<Pair> hs1 = new HashSet<Pair>();
						hs1.add(new Pair(key.getNode1(), key.getNode2()));
						list1.put(C[key.getNode1()-1], hs1);
						lc_lower_ext.put(layer_curr, list1);
					}
				}
			}
		}
		return lc_lower_ext;
	}

	/**
	 * Runs the whole pipeline for one theta. It writes Dir/theta/consensus.txt and modularity.txt
	 * and graphGreedy.txt into Dir/theta/, a directory that must already exist because PrintWriter
	 * and FileWriter do not create directories. Each pass visits every layer: it first tries to
	 * add missing same-cluster edges from the upper adjacency, then tries to add or remove
	 * cross-cluster edges around the cluster just chosen.
	 */
	public static void consensusCommunitiesGreedy(int n_layers, int nnodes, double theta, String pathfile){

		String Dir = pathfile;
		String sep = ",";
		// Must run before getConsensus: it writes the consensus file that is read back next, and
		// it increments the static nEdges that is passed into the modularity calls.
		HashMap<Pair, LowerElement> hm = consensusCommunitiesLower(n_layers, nnodes, theta, pathfile, Dir+"/"+theta+"/consensus.txt");
		// hs holds the 1-based layers that carry at least one lower edge. computeModularityModComm
		// sizes its matrix with Collections.max(hs), which throws on an empty set, so at least one
		// surviving pair is required.
		HashSet<Integer> hs = getLayers(hm);
		int[] C = getConsensus(nnodes, Dir+"/"+theta);

		// Positions in this list are paired below with lower-structure key i+1, so position 0 is
		// treated as layer 1.
		ArrayList<HashMap<Integer, HashSet<Integer>>> adj_upper = Silhouette.createAdjStructure(pathfile, n_layers);
		ArrayList< HashMap<Integer, HashSet<Pair>>> lc_upper = addUpper(adj_upper, C);
		ArrayList<HashMap<Integer, HashSet<Pair>>> lc_upper_ext = addUpper_ext(adj_upper, C);
		// Drops the reference once both upper views exist; hm is dropped the same way after the
		// lower views.
		adj_upper = null;
		HashMap<Integer, HashMap<Integer, HashSet<Pair>>> lc_lower = addLower(hm, C, n_layers);
		HashMap<Integer, HashMap<Integer, HashSet<Pair>>> lc_lower_ext = addLower_ext(hm, C, n_layers);
		hm = null;
		double modTot = 0;

		
		//Compute initial modularity
		Tuple mod_init = computeModularityModComm(C, hs, lc_lower, lc_lower_ext, nEdges);
		double mod_curr = mod_init.getQ();

		int niter = 0;
		// Runs exactly three passes (niter 0, 1, 2); there is no convergence test.
		while(niter<=2) {

			niter = niter + 1;

			for(int i=0;i<lc_upper.size();i++) {				

				// Recomputed for every layer because earlier layers in the same pass may already
				// have changed lc_lower, lc_lower_ext and hs.
				Tuple mod = computeModularityModComm(C, hs, lc_lower, lc_lower_ext, nEdges);

				HashMap<Integer, HashSet<Pair>> Cj_upper = lc_upper.get(i);
				// The lower structures use 1-based layer keys and the upper list is 0-based, hence
				// i+1. This is null when the layer has no internal lower edges yet.
				HashMap<Integer, HashSet<Pair>> Cj_lower = lc_lower.get(i+1);

				ArrayList<Couples> C_Q = new ArrayList<Couples>();

				for(Integer key: Cj_upper.keySet()) {		
					HashSet<Pair> comm_upper = Cj_upper.get(key);
					// Any exception skips the cluster silently. For example, when layer i+1
					// exceeds max(hs), the d_LC matrix has no row i, the lookup throws, and that
					// cluster gets no candidate.
					try {
						HashSet<Pair> comm_lower = (Cj_lower!=null) ? Cj_lower.get(key) : null;
						//update_community
						//add edges to the community identified by key
						//if i add edges -> flag_layer=true, flag_comm = false

						Couples cp = update_community(mod, i, key, comm_upper, comm_lower, Cj_lower);
						C_Q.add(cp);

					} catch(Exception e) {
						
					}
					


				}
				// Ordering comes from Couples' natural order, and element 0 is then taken as the
				// candidate to apply.
				Collections.sort(C_Q);
				Couples max_couple = null;
				if(!C_Q.isEmpty()) {
					max_couple = C_Q.get(0);
				}

				if(max_couple!=null && max_couple.getMod() >= mod.getQ()) {
					HashSet<Pair> hsp = (Cj_lower!=null) ? Cj_lower.get(max_couple.getComm()) : null;
					HashSet<Integer> nodes= new HashSet<Integer>();
					if(hsp != null) {
						Iterator<Pair> itp = hsp.iterator();
						while(itp.hasNext()) {
							Pair p = itp.next();
							nodes.add(p.getNode1());
							nodes.add(p.getNode2());
						}
					}
				}

				// Applied only on strict improvement, so a tie with the current score leaves the
				// structure unchanged.
				if(max_couple!=null && max_couple.getMod() > mod.getQ()) {		

					// flag_layer means the layer had no lower map. A fresh map holding only this
					// cluster's new edges is installed, and the layer joins hs so later scores
					// include it.
					if(max_couple.getFlag_layer()) {
						HashMap<Integer, HashSet<Pair>> list1 = new HashMap<Integer, HashSet<Pair>>();
						HashSet<Pair> diff = max_couple.getDiff();
						list1.put(max_couple.getComm(), diff);
						lc_lower.put(i+1, list1);
						nEdges = nEdges + diff.size();
						hs.add(i+1);
					}
					else {
						// The stored set becomes the diff object itself, after the old lower edges
						// are merged into it. nEdges grows only by the number of newly added
						// pairs.
						HashMap<Integer, HashSet<Pair>> Cj_lower_1 = lc_lower.get(i+1);
						HashSet<Pair> tmp = max_couple.getDiff();
						HashSet<Pair> tmp1 = Cj_lower_1.get(max_couple.getComm());
						nEdges = nEdges + max_couple.getDiff().size();
						if(tmp1!=null)
							tmp.addAll(tmp1);
						Cj_lower_1.put(max_couple.getComm(), tmp);

					}
				}

				// Second phase for the chosen cluster: scores changes to its cross-cluster edges
				// in this layer against the score after the internal update. It runs only when
				// external lower data exists.
				if(max_couple != null && !lc_lower_ext.isEmpty()) {

					Tuple mod1 = computeModularityModComm(C, hs, lc_lower, lc_lower_ext, nEdges);

					//update community structure
					ArrayList<Couples> C_Q1 = update_community_structure(mod1, i+1, max_couple.getComm(), C, hs, lc_lower, lc_lower_ext, lc_upper_ext);

					if(C_Q1 != null && !C_Q1.isEmpty()) {

						Collections.sort(C_Q1);
						Couples max_couple1 = null;
						if(!C_Q1.isEmpty()) {
							max_couple1 = C_Q1.get(0);
						}

						// Strict improvement again. max_couple1.getComm() is the neighbouring
						// cluster, and max_couple.getComm() is the cluster from the first phase.
						if(max_couple1 !=  null && max_couple1.getMod() > mod1.getQ()) {

							HashSet<Pair> hsp = lc_lower.get(i+1).get(max_couple1.getComm());
							HashSet<Integer> nodes= new HashSet<Integer>();
							if(hsp != null) {
								Iterator<Pair> itp = hsp.iterator();
								while(itp.hasNext()) {
									Pair p = itp.next();
									nodes.add(p.getNode1());
									nodes.add(p.getNode2());
								}
							}


							// Both flags mean a combined edit. Pairs marked 'r' by
							// update_community_structure are removed, and the rest (marked 'i')
							// are inserted. Each edge is kept once under each endpoint's cluster,
							// the second copy reversed, so nEdges moves by twice the set sizes:
							// removing 2 and inserting 3 changes it by -4 + 6 = +2.
							if(max_couple1.getFlag_layer() && max_couple1.getFlag_comm()) {

								HashSet<Pair> set_lower = new HashSet<Pair>();
								HashSet<Pair> diff = new HashSet<Pair>();
								HashSet<Pair> total = max_couple1.getDiff();
								Iterator<Pair> it = total.iterator();
								while(it.hasNext()) {
									Pair p = it.next();
									if(p.getStatus()=='r') {
										set_lower.add(p);		
									}
									else {
										diff.add(p);
									}
								}

								try {
									// Missing inner maps or sets are ignored for removals. The
									// later addAll on the same cluster has no such guard.
									lc_lower_ext.get(i+1).get(max_couple.getComm()).removeAll(set_lower);
								} catch (Exception e) {}
								

								HashSet<Pair> tmp = new HashSet<Pair>();

								Iterator<Pair> it_diff = set_lower.iterator();
								while(it_diff.hasNext()) {
									Pair p = it_diff.next();
									// Builds the reversed copies so the neighbour cluster's own
									// listing of the same edges can be matched and removed.
									tmp.add(new Pair(p.getNode2(),p.getNode1()));
								}

								try {
									lc_lower_ext.get(i+1).get(max_couple1.getComm()).removeAll(tmp);
								} catch (Exception e) {}

								nEdges = nEdges - set_lower.size()*2;
								lc_lower_ext.get(i+1).get(max_couple.getComm()).addAll(diff);
								HashSet<Pair> tmp1 = new HashSet<Pair>();
								Iterator<Pair> it_diff1 = diff.iterator();
								while(it_diff1.hasNext()) {
									Pair p = it_diff1.next();
									tmp1.add(new Pair(p.getNode2(),p.getNode1()));
								}

								try {
									lc_lower_ext.get(i+1).get(max_couple1.getComm()).addAll(tmp1);
								} catch (Exception e) {}

								nEdges = nEdges + diff.size()*2;
								hs.add(i+1);

							}
							else if(max_couple1.getFlag_layer()) {	
								// Insert-only: adds the upper edges missing from the lower set in
								// both directions, creating the neighbour cluster's set first if
								// it is absent.
								lc_lower_ext.get(i+1).get(max_couple.getComm()).addAll(max_couple1.getDiff());
								nEdges = nEdges + max_couple1.getDiff().size()*2;
								HashSet<Pair> tmp = new HashSet<Pair>();
								Iterator<Pair> it_diff = max_couple1.getDiff().iterator();
								while(it_diff.hasNext()) {
									Pair p = it_diff.next();
									tmp.add(new Pair(p.getNode2(),p.getNode1()));
								}
								if(lc_lower_ext.get(i+1).get(max_couple1.getComm())==null)
									lc_lower_ext.get(i+1).put(max_couple1.getComm(), new HashSet<Pair>());
								try {
									lc_lower_ext.get(i+1).get(max_couple1.getComm()).addAll(tmp);
									hs.add(i+1);
								} catch (Exception e) {}

							}
							else if(max_couple1.getFlag_comm()) {
								// Remove-only: drops the lower external edges in both directions.
								// If no internal or external set in this layer still holds a pair,
								// the layer leaves hs so later scores ignore it.
								lc_lower_ext.get(i+1).get(max_couple.getComm()).removeAll(max_couple1.getDiff());
								HashSet<Pair> tmp = new HashSet<Pair>();
								Iterator<Pair> it_diff = max_couple1.getDiff().iterator();
								while(it_diff.hasNext()) {
									Pair p = it_diff.next();
									tmp.add(new Pair(p.getNode2(),p.getNode1()));
								}
								try {
									lc_lower_ext.get(i+1).get(max_couple1.getComm()).removeAll(tmp);
								} catch (Exception e) {}

								nEdges = nEdges - max_couple1.getDiff().size()*2;
								boolean flag = false;
								HashMap<Integer, HashSet<Pair>> cl_lower_ext = lc_lower_ext.get(i+1);
								HashMap<Integer, HashSet<Pair>> cl_lower = lc_lower.get(i+1);

								for(Integer key1: cl_lower.keySet()) {
									if(!cl_lower.get(key1).isEmpty()) {
										flag = true;
									}
								}

								for(Integer key1: cl_lower_ext.keySet()) {
									if(!cl_lower_ext.get(key1).isEmpty()) {
										flag = true;
										break;
									}						
								}

								if(!flag)
									hs.remove(i+1);
							}

						}
					}
				}
			}

			// End-of-pass score; modTot keeps the previous pass's value.
			Tuple mod = computeModularityModComm(C, hs, lc_lower, lc_lower_ext, nEdges);

			modTot = mod_curr;
			mod_curr = mod.getQ();
			
		}

		System.out.println("print greedy graph");

		//PrintGreedy
		printGreedy(sep, nnodes, Dir+"/"+theta+"/", lc_lower, lc_lower_ext);

		Tuple mod = computeModularityModComm(C, hs, lc_lower, lc_lower_ext, nEdges);

		//PrintFile modularity
		try {
			// Writes a single number, the score of the final edge structure recomputed just above.
			PrintWriter pw1 = new PrintWriter(new FileWriter(Dir+"/"+theta+"/modularity.txt"));
			pw1.println(mod.getQ());					
			pw1.close();
		}
		catch(Exception e) {
			System.out.println(e);
		}

	}

	/**
	 * Writes one "node1,node2,layer" row per stored pair, internal sets first, then external.
	 * Every node that appears in no pair gets a self-loop row for each layer seen. Example: with
	 * nnodes=4, node 4 unused and layers {1,2}, the rows "4,4,1" and "4,4,2" are added, in
	 * hash-set iteration order.
	 */
	public static void printGreedy(String sep, int nnodes, String pathfile, HashMap<Integer, HashMap<Integer, HashSet<Pair>>> lc_lower, HashMap<Integer, HashMap<Integer, HashSet<Pair>>> lc_lower_ext) {
		
		int[] flags = new int[nnodes];
		HashSet<Integer> hs = new HashSet<Integer>();
		
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(pathfile+"graphGreedy.txt"));			
			if(lc_lower!=null) {
				for(Integer key1: lc_lower.keySet()) {
					HashMap<Integer, HashSet<Pair>> hm = lc_lower.get(key1);
					hs.add(key1);

					for(Integer key2: hm.keySet()) {					
						HashSet<Pair> hp = hm.get(key2);								
						Iterator<Pair> it1 = hp.iterator();
						while(it1.hasNext()) {
							Pair p = it1.next();
							// key1 is the 1-based layer key, so the third column matches the
							// numbering used in the class and adjacency files plus one.
							pw.println(p.getNode1()+sep+p.getNode2()+sep+key1);	
							flags[p.getNode1()-1] = 1;
							flags[p.getNode2()-1] = 1;
						}
					}		
				}
			}
			if(lc_lower_ext!=null) {
				for(Integer key1: lc_lower_ext.keySet()) {
					HashMap<Integer, HashSet<Pair>> hm = lc_lower_ext.get(key1);
					hs.add(key1);

					for(Integer key2: hm.keySet()) {					
						HashSet<Pair> hp = hm.get(key2);								
						Iterator<Pair> it1 = hp.iterator();
						while(it1.hasNext()) {
							Pair p = it1.next();
							pw.println(p.getNode1()+sep+p.getNode2()+sep+key1);	
							flags[p.getNode1()-1] = 1;
							flags[p.getNode2()-1] = 1;
						}
					}		
				}
			}
			for(int i=0;i<flags.length;i++) {
				if(flags[i] == 0) {					
					Iterator<Integer> it = hs.iterator();
					while(it.hasNext()) {
						int layer = it.next();
						pw.println((i+1)+sep+(i+1)+sep+layer);	
					}
				}
			}
			pw.close();
		}catch(Exception e) {
			System.out.println(e);
		}


		
	}

	/**
	 * For one 1-based layer and one cluster, groups the lower external edges leaving the cluster
	 * by the neighbouring cluster they reach (clust), and does the same for the upper external
	 * edges (clust_upper). It returns one candidate per neighbour cluster reached in the upper
	 * data, and an empty list when the layer or cluster has no lower external set. The lower
	 * structure is briefly edited and then restored, and the Pair objects are marked with status
	 * codes.
	 */
	public static ArrayList<Couples> update_community_structure(Tuple mod, int layer, int cluster, int[] C, HashSet<Integer> hs, HashMap<Integer, HashMap<Integer, HashSet<Pair>>> lc_lower, HashMap<Integer, HashMap<Integer, HashSet<Pair>>> lc_lower_ext, ArrayList<HashMap<Integer, HashSet<Pair>>> lc_upper_ext) {

		HashMap<Integer, HashSet<Pair>> clust = new HashMap<Integer, HashSet<Pair>>();
		HashMap<Integer, HashSet<Pair>> h = lc_lower_ext.get(layer);
		ArrayList<Couples> C_Q = new ArrayList<Couples>();
		
		if(h!=null) {
			HashSet<Pair> hp = h.get(cluster);
			if(hp!=null) {
				Iterator<Pair> it = hp.iterator();
				while(it.hasNext()) {
					Pair p = it.next();

					// Keeps only pairs leaving the cluster. Reversed copies added by the greedy
					// edits, whose first endpoint lies outside, are skipped here.
					if(C[p.getNode1()-1]==cluster && C[p.getNode2()-1]!=cluster) {
						HashSet<Pair> temp = clust.get(C[p.getNode2()-1]);
						if(temp==null) {
							temp = new HashSet<Pair>();
							temp.add(p);
							clust.put(C[p.getNode2()-1], temp);
						}
						else
							temp.add(p);
					}

				}

				HashMap<Integer, HashSet<Pair>> clust_upper = new HashMap<Integer, HashSet<Pair>>();
				// The upper list is 0-based, so the 1-based layer maps to index layer-1.
				HashSet<Pair> hp_upper = lc_upper_ext.get(layer-1).get(cluster);
				Iterator<Pair> it_upper = hp_upper.iterator();
				while(it_upper.hasNext()) {
					Pair p = it_upper.next();

					if(C[p.getNode1()-1]==cluster && C[p.getNode2()-1]!=cluster) {
						HashSet<Pair> temp = clust_upper.get(C[p.getNode2()-1]);
						if(temp==null) {
							temp = new HashSet<Pair>();
							temp.add(p);
							clust_upper.put(C[p.getNode2()-1], temp);
						}
						else
							temp.add(p);
					}

				}

				//per ogni cluster in cui sono connesso esternamente (rispetto lower e upper)
				for(Integer key: clust_upper.keySet()) {
					if(clust.get(key)!=null) {
						int Ne = clust.get(key).size();
						double sum_Ne = Math.pow(clust.get(key).size(),2);
						// Ne edges join this cluster to cluster key; d_LC[layer-1][key-1] is that
						// neighbour's current degree in the layer.
						double sum_Ne_dc = clust.get(key).size()*mod.getd_LC()[layer-1][key-1];

						//MQ after removing the lower external edges
						double Qij_rem = ((mod.getDint_LC())/(mod.getdv()-2*Ne))-((mod.getD2_LC() + (Math.pow(Ne, 2))+ sum_Ne - 2*Ne*mod.getd_LC()[layer-1][cluster-1] - 2*sum_Ne_dc)/(Math.pow((mod.getdv()-2*Ne),2))); 

						HashSet<Pair> set_lower = clust.get(key);
						HashSet<Pair> set_upper = clust_upper.get(key);
						HashSet<Pair> diff = new HashSet<Pair>(set_upper);
						diff.removeAll(set_lower);
						// Only upper edges not already present in the lower set count as
						// insertions.
						int Ne_ins = diff.size();
						double sum_Ne_ins = Math.pow(diff.size(),2);
						double sum_Ne_dc_ins = diff.size()*mod.getd_LC()[layer-1][key-1];

						//MQ after inserting the missing upper external edges
						double Qij_ins = ((mod.getDint_LC())/(mod.getdv()+2*Ne_ins))-((mod.getD2_LC() + (Math.pow(Ne_ins, 2))+ sum_Ne_ins + 2*Ne_ins*mod.getd_LC()[layer-1][cluster-1] + 2*sum_Ne_dc_ins)/(Math.pow((mod.getdv()+2*Ne_ins),2))); 

						//temporarily remove the lower external edges
						lc_lower_ext.get(layer).get(cluster).removeAll(set_lower);
						// The removal is temporary: the set and the counter are restored after
						// mod1 is computed, so a fresh modularity can price insert-after-remove.
						nEdges = nEdges - set_lower.size();
						boolean flag = false;
						HashMap<Integer, HashSet<Pair>> cl_lower_ext = lc_lower_ext.get(layer);
						HashMap<Integer, HashSet<Pair>> cl_lower = lc_lower.get(layer);
						// If the layer now holds no pair at all, it is dropped from hs for this
						// computation so computeModularityModComm skips it. The same flag re-adds
						// it afterwards.
						for(Integer key1: cl_lower.keySet()) {
							if(!cl_lower.get(key1).isEmpty()) {
								flag = true;
							}						
						}

						for(Integer key1: cl_lower_ext.keySet()) {
							if(!cl_lower_ext.get(key1).isEmpty()) {
								flag = true;
								break;
							}						
						}

						if(!flag)
							hs.remove(layer);

						Tuple mod1 = computeModularityModComm(C, hs, lc_lower, lc_lower_ext, nEdges);

						double sum_Ne_dc_ins_rem = diff.size()*mod1.getd_LC()[layer-1][key-1];

						//MQ after removing and inserting
						double Qij_ins_rem = ((mod1.getDint_LC())/(mod1.getdv()+2*Ne_ins))-((mod1.getD2_LC() + (Math.pow(Ne_ins, 2))+ sum_Ne_ins + 2*Ne_ins*mod1.getd_LC()[layer-1][cluster-1] + 2*sum_Ne_dc_ins_rem)/(Math.pow((mod1.getdv()+2*Ne_ins),2))); 

						if(!flag)
							hs.add(layer);
						lc_lower_ext.get(layer).get(cluster).addAll(set_lower);
						nEdges = nEdges + set_lower.size();

						Couples c = null;
						Iterator<Pair> it1 = set_lower.iterator();
						while(it1.hasNext()) {
							Pair p = it1.next();
							// Status codes mark what each candidate pair means: 'r' for removal
							// and 'i' for insertion. consensusCommunitiesGreedy reads them back to
							// split a combined set. The set_lower objects are the ones stored in
							// lc_lower_ext, so the marks stay on the live pairs.
							p.setStatus('r');
						}
						Iterator<Pair> it2 = diff.iterator();
						while(it2.hasNext()) {
							Pair p = it2.next();
							p.setStatus('i');
						}

						HashSet<Pair> p = new HashSet<Pair>();
						p.addAll(diff);
						p.addAll(set_lower);

						// Picks the highest of three scores. Insertion alone gives flags
						// (true,false), removal alone gives (false,true), and both give
						// (true,true). On a tie between insertion and removal, the else branch
						// runs. On a tie with the combined score, the combined option is chosen.
						if(Qij_ins > Qij_rem) {

							if(Qij_ins > Qij_ins_rem)
								c = new Couples(key, Qij_ins, true, false, diff);
							else
								c = new Couples(key, Qij_ins_rem, true, true, p);
						}
						else {

							if(Qij_rem > Qij_ins_rem)
								c = new Couples(key, Qij_rem, false, true, set_lower);
							else
								c = new Couples(key, Qij_ins_rem, true, true, p);
						}
						C_Q.add(c);
					}
					else {
						// No lower edges reach this neighbour yet, so insertion of every upper
						// external edge is the only option priced.
						int Ne_ins = clust_upper.get(key).size();
						double sum_Ne_ins = Math.pow(clust_upper.get(key).size(),2);
						double sum_Ne_dc_ins = clust_upper.get(key).size()*mod.getd_LC()[layer-1][key-1];

						//MQ after inserting the upper external edges
						double Qij_ins = ((mod.getDint_LC())/(mod.getdv()+2*Ne_ins))-((mod.getD2_LC() + (Math.pow(Ne_ins, 2))+ sum_Ne_ins + 2*Ne_ins*mod.getd_LC()[layer-1][cluster-1] + 2*sum_Ne_dc_ins)/(Math.pow((mod.getdv()+2*Ne_ins),2))); 

						Couples c = new Couples(key, Qij_ins, true, false, clust_upper.get(key));
						C_Q.add(c);
					}
				}

				return C_Q;
			}
		}
		return C_Q;
	}

	/**
	 * Prices adding cluster key's upper internal edges in 0-based layer i to the lower ones.
	 * Internal degree and total degree both rise by the count of new pairs, and the cluster degree
	 * rises by half of it using integer division. Example: Dint=10, dv=40, D2=500, d=12 and 4 new
	 * pairs gives 14/44 - (500+2*4*14)/1936 ≈ 0.3182 - 0.3161 = 0.0021.
	 */
	public static Couples update_community(Tuple mod, int i, int key, HashSet<Pair> comm_upper, HashSet<Pair> comm_lower, HashMap<Integer, HashSet<Pair>> Cj_lower) {

		double Qij = 0;
		boolean flag_layer = false;
		boolean flag_comm = false;
		HashSet<Pair> diff = new HashSet<Pair>(comm_upper);
		if(Cj_lower!=null && comm_lower!=null) {
			diff.removeAll(comm_lower);
			int two_ne = diff.size();
			double Dint_LC = mod.getDint_LC()+two_ne;
			double dv = mod.getdv()+two_ne;
			// two_ne/2 is integer division, so 5 new pairs raise the cluster degree by 2.
			double d_Li_Cj = mod.getd_LC()[i][key-1] + two_ne/2; 
			Qij = (Dint_LC/dv) - ((mod.getD2_LC() + 2*two_ne*d_Li_Cj)/Math.pow(dv,2));
		}
		else {
			double Dint_LC = mod.getDint_LC()+comm_upper.size();
			double dv = mod.getdv()+comm_upper.size();
			double d_Li_Cj = mod.getd_LC()[i][key-1] + comm_upper.size()/2; 
			Qij = (Dint_LC/dv) - ((mod.getD2_LC() + 2*comm_upper.size()*d_Li_Cj)/Math.pow(dv,2));
			if(Cj_lower == null)
				flag_layer = true;
			if(comm_lower == null)
				flag_comm = true;
		}
		return new Couples(key, Qij, flag_layer, flag_comm, diff);
	}

	/**
	 * Like consensusCommunities, but also records every (node, neighbour) pair. For each pair it
	 * keeps the layers where the two share a class (internal), the layers where they do not
	 * (external), and a value summing 1/n_layers per agreeing layer. After labelling, pairs above
	 * theta lose their external layers. Pairs at or below theta inside one consensus cluster are
	 * dropped. Pairs at or below theta across clusters lose their internal layers. nEdges tracks
	 * every recorded and removed layer entry.
	 */
	public static HashMap<Pair, LowerElement> consensusCommunitiesLower(int n_layers, int nnodes, double theta, String pathfile, String pathfileout){

		HashMap<Pair, LowerElement> hm = new HashMap<Pair, LowerElement>();
		String s = null;
		int c = 0;

		int[] C = new int[nnodes];
		for(int i=0; i<nnodes;i++)
			C[i] = -1;

		BufferedReader[] file_list = new BufferedReader[n_layers];
		int[][] file_list_class = new int[n_layers][nnodes];

		for(int i = 0; i<n_layers; i++) {

			try {
				// Readers stay open across the node loop. Each node reads one line from every
				// layer, so all files must list nodes in the same order and have at least nnodes
				// lines. A missing line makes the tokenizer throw outside the IOException handler.
				file_list[i] = new BufferedReader(new FileReader(pathfile+"/adj"+i+".txt")); //file lettura
				BufferedReader br1 = new BufferedReader( new FileReader(pathfile+"/class"+i+".txt"));
				s = br1.readLine();
				int k = 0;

				while( s != null){
					c = Integer.parseInt(s);	// carica classe i-esimo nodo
					file_list_class[i][k] = c;
					s = br1.readLine();
					k = k + 1;

				}

				br1.close();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		for(int j=0;j<nnodes;j++) {

			double[] V = new double[nnodes];
			int count1 = 0;
			
			for(int i=0;i<n_layers;i++) {
				
				try {
					String line = file_list[i].readLine();
											
					ArrayList<Integer> adj = new ArrayList<Integer>();
	
					StringTokenizer st = new StringTokenizer(line);				
	
					while (st.hasMoreTokens()) {
						adj.add(Integer.parseInt(st.nextToken()));
					}
					// A line holding only the node itself yields no pairs and no votes for that
					// layer.
					if(adj.size() == 1 && adj.get(0)==j+1)
						continue;
					int[] class_curr = file_list_class[i];

					for(int k=0; k<adj.size();k++) {

						Pair p = new Pair(j+1, adj.get(k));

						if (class_curr[j] == class_curr[adj.get(k)-1]) { //appartiene stessa comunità
							double temp = V[adj.get(k)-1];
							// Each agreeing layer adds 1/n_layers. With n_layers=4 and theta=0.5,
							// the neighbour crosses theta only on its third agreeing layer (0.75),
							// because 0.5 is not greater than 0.5.
							double value = temp + (1/(double)n_layers);
							V[adj.get(k)-1] = value;

							if(hm.get(p) == null) {
								ArrayList<Integer> temp1 = new ArrayList<Integer>();
								temp1.add(i+1);
								hm.put(p, new LowerElement(1/(double)n_layers, temp1));
								nEdges = nEdges+1;
							}
							else {
								LowerElement le = hm.get(p);
								le.addValue(1/(double)n_layers);
								le.getLayer_int().add(i+1);
								hm.put(p, le);
								nEdges = nEdges+1;
							}

							// Label merging: an unlabelled node adopts a labelled neighbour's
							// label, a labelled node passes its label on, and two unlabelled nodes
							// both take j+1. Two nodes already holding different labels are left
							// as they are.
							if(V[adj.get(k)-1]>theta) {
								count1++;

								if(C[j] == -1 && C[adj.get(k)-1]!= -1)
									C[j] = C[adj.get(k)-1];
								if(C[j] != -1 && C[adj.get(k)-1] == -1)
									C[adj.get(k)-1] = C[j];
								if(C[j]==-1 && C[adj.get(k)-1] == -1) {
									C[j] = j+1;
									C[adj.get(k)-1] = j+1;
								}
							}
						} 
						else { // appartengono a comunità differenti
							if(hm.get(p)!=null) { //se esiste gia
								LowerElement le = hm.get(p);
								le.getLayer_ext().add(i+1); // aggiungo layer_esterno
								hm.put(p, le);
								nEdges = nEdges+1;
							}	
							else {
								LowerElement le = new LowerElement();
								le.getLayer_ext().add(i+1); // aggiungo layer_esterno
								hm.put(p, le);
								nEdges = nEdges+1;
							}
						}
					}					
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// count1 only counts crossings during this node's own pass. A node that saw none gets
			// its own id j+1, which replaces any label given to it earlier from another node's
			// pass.
			if(count1==0)
				C[j] = j+1;
		}

		for(int i=0;i<n_layers;i++) { 
			try {
				file_list[i].close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		//print consensus
		try {
			// Labels are written before pruning, so the file matches the labels used in the
			// pruning checks below.
			PrintWriter pw = new PrintWriter(pathfileout);

			for(int j=0; j<nnodes;j++)
				pw.write(C[j] +"\n");

			pw.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}



		ArrayList<Pair> toRem = new ArrayList<Pair>();
		for(Pair key: hm.keySet()) {
			LowerElement le = hm.get(key);
			// Above theta the pair counts as consensus-internal: its external layers are cleared
			// and subtracted from nEdges, while its internal layers stay.
			if(le.getValue()>theta) {
				nEdges = nEdges-le.getLayer_ext().size();
				le.getLayer_ext().clear(); 
			}
			// Below or at theta, yet inside one consensus cluster: the whole pair is removed after
			// the loop, because the map cannot be modified while iterating its key set.
			if(le.getValue()<=theta && key.getNode1() != key.getNode2() && C[key.getNode1()-1]==C[key.getNode2()-1]) {
				toRem.add(key); 
				nEdges = nEdges-le.getLayer_int().size();
				nEdges = nEdges-le.getLayer_ext().size();
			}
			if(le.getValue()<=theta && key.getNode1() != key.getNode2() && C[key.getNode1()-1]!=C[key.getNode2()-1]) {
				nEdges = nEdges-le.getLayer_int().size();
				le.getLayer_int().clear(); 
			}
		}

		for(int h=0;h<toRem.size();h++) {
			hm.remove(toRem.get(h));
		}
		return hm;
	}

	/**
	 * Union of every internal and external layer number in the map, meaning the 1-based layers
	 * that still carry at least one pair.
	 */
	public static HashSet<Integer> getLayers(HashMap<Pair, LowerElement> hm) {
		HashSet<Integer> hs = new HashSet<Integer>();
		for(Pair key: hm.keySet()) {
			hs.addAll(hm.get(key).getLayer_int());
			hs.addAll(hm.get(key).getLayer_ext());
		}
		return hs;

	}

	/**
	 * Writes a "node1,node2,layer" row for each internal and external layer of every pair. Nodes
	 * that appear in no pair get one self-loop row per layer in hs. The rows follow hash-map
	 * iteration order.
	 */
	public static void printLower(String pathfile, String sep, HashMap<Pair, LowerElement> hm, HashSet<Integer> hs, int nnodes) {

		int[] nodes_flag = new int[nnodes];
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(pathfile));

			for(Pair key: hm.keySet()) {
				LowerElement le = hm.get(key);
				ArrayList<Integer> layer_int = le.getLayer_int();
				ArrayList<Integer> layer_ext = le.getLayer_ext();
				if(layer_int!=null) {
					for(int i=0;i<layer_int.size();i++) {					
						pw.println(key.getNode1()+sep+key.getNode2()+sep+layer_int.get(i));
						nodes_flag[key.getNode1()-1] = 1;
						nodes_flag[key.getNode2()-1] = 1;

					}
				}
				if(layer_ext!=null) {

					for(int i=0;i<layer_ext.size();i++) {
						pw.println(key.getNode1()+sep+key.getNode2()+sep+layer_ext.get(i));
						nodes_flag[key.getNode1()-1] = 1;
						nodes_flag[key.getNode2()-1] = 1;
					}
				}
				pw.flush();
			}
			for(int i=0;i<nodes_flag.length;i++) {
				if(nodes_flag[i] == 0) {
					Iterator<Integer> it = hs.iterator();
					while(it.hasNext()) {
						pw.println((i+1)+sep+(i+1)+sep+it.next());						
					}
					pw.flush();
				}
			}


			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Computes only the consensus labels, using the same voting and merging rules as
	 * consensusCommunitiesLower, and writes one label per line to pathfileout. The labels are
	 * returned even when the write fails.
	 */
	public static int[] consensusCommunities(int n_layers, int nnodes, double theta, String pathfile, String pathfileout){
		String s = null;
		int c = 0;
		int[] C = new int[nnodes];

		for(int i=0; i<nnodes;i++)
			C[i] = -1;

		BufferedReader[] file_list = new BufferedReader[n_layers];
		int[][] file_list_class = new int[n_layers][nnodes];

		for(int i = 0; i<n_layers; i++) {

			try {
				file_list[i] = new BufferedReader(new FileReader(pathfile+"/adj"+i+".txt")); //file lettura
				BufferedReader br1 = new BufferedReader( new FileReader(pathfile+"/class"+i+".txt"));
				s = br1.readLine();
				int k = 0;

				while( s != null){
					c = Integer.parseInt(s);	// carica classe i-esimo nodo
					file_list_class[i][k] = c;
					s = br1.readLine();
					k = k + 1;

				}

				br1.close();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		for(int j=0;j<nnodes;j++) {
			System.out.println(j);
			double[] V = new double[nnodes];
			//setta a 0 ogni volta
			int count = 0;

			for(int i=0;i<n_layers;i++) {
				
				try {
					String line = file_list[i].readLine();
					ArrayList<Integer> adj = new ArrayList<Integer>();
	
					StringTokenizer st = new StringTokenizer(line);				
	
					while (st.hasMoreTokens()) {
						adj.add(Integer.parseInt(st.nextToken()));
					}

					// Quando conto il fatto che ogni nodo è connesso con se stesso allora non incremento
					// né il value, né ho link tra me e me
					if(adj.size() == 1 && adj.get(0)==j+1)
						continue;
					// Adds the full neighbour count of every line that is not a lone self entry,
					// so a self entry listed among other neighbours is counted as well.
					nEdges = nEdges + adj.size();
					int[] class_curr = file_list_class[i]; // classi nodi i-esimo layer

					for(int k=0; k<adj.size();k++) {
						if (class_curr[j] == class_curr[adj.get(k)-1]) { //appartiene stessa comunità
							double temp = V[adj.get(k)-1];
							double value = temp + (1/(double)n_layers);
							V[adj.get(k)-1] = value;

							if(V[adj.get(k)-1]>theta) {
								count++;

								if(C[j] == -1 && C[adj.get(k)-1]!= -1)
									//se ho classe -1 prendo quella dell'altro
									C[j] = C[adj.get(k)-1];
								if(C[j] != -1 && C[adj.get(k)-1] == -1)
									//se l'altro ha classe -1 prende la mia
									C[adj.get(k)-1] = C[j];
								if(C[j]==-1 && C[adj.get(k)-1] == -1) {
									C[j] = j+1;
									C[adj.get(k)-1] = j+1;
								}
							}
						} 	
					}					
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(count==0)
				C[j] = j+1;
		}

		for(int i=0;i<n_layers;i++) { 
			try {
				file_list[i].close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		//print consensus files final consensus
		try {
			PrintWriter pw = new PrintWriter(pathfileout);
			for(int j=0; j<nnodes;j++)
				pw.write(C[j]+"\n");
			pw.close();
			return C;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return C;
	}
	/**
	 * Per layer, sums for each cluster the internal neighbour entries minus the squared total
	 * degree divided by nEdges, then divides the grand total by nEdges. Example: one cluster with
	 * 6 internal entries and degree 8 and nEdges=20 contributes 6 - 64/20 = 2.8. Cluster ids must
	 * lie in 1..C.length because the degree arrays have that size.
	 */
	public static double computeModularity(int[] C, int n_layers, String pathfile, double nEdges) {
		BufferedReader br = null;
		String line = null;
		double sum=0;
		//group nodes by cluster
		HashMap<Integer, ArrayList<Integer>> hm = new HashMap<Integer, ArrayList<Integer>>();

		for(int i=0; i<C.length; i++) {			
			ArrayList<Integer> al = hm.get(C[i]);
			if(al==null) {
				al = new ArrayList<Integer>();
				al.add(i+1);
				hm.put(C[i], al);
			} else {
				hm.get(C[i]).add(i+1);
			}	 
		}

		for(int i=0; i<n_layers; i++) {
			int[] internalDeg = new int[C.length];
			int[] externalDeg = new int[C.length];
			//filling up internal and external 
			try {
				br = new BufferedReader(new FileReader(pathfile+"/adj"+i+".txt"));
				int nodes = 1; 
				line = br.readLine(); 
				// Reading stops at the first empty line, and line position gives the node id.
				while (line != null && !line.isEmpty()) {
					StringTokenizer st = new StringTokenizer(line); 
					int count = 0;
					while( st.hasMoreTokens() ) {
						int value = Integer.parseInt(st.nextToken());
						if (value != nodes) { // prende e rimuove il self-link
							if(C[value-1] == C[nodes-1]) {
								internalDeg[C[nodes-1]-1] = internalDeg[C[nodes-1]-1] + 1;
							}
							count = count+1; // conto degree di ogni nodo
						}						
					}	
					// Despite its name, externalDeg accumulates each cluster's total degree (all
					// non-self neighbours); internalDeg accumulates only same-cluster ones.
					externalDeg[C[nodes-1]-1] = externalDeg[C[nodes-1]-1]+count;
					nodes = nodes+1;
					line = br.readLine();	
				}
				br.close();
			} 
			catch(Exception e) {
				System.out.println(e);
				e.printStackTrace();
			}

			for(int h=0;h<C.length;h++) {					
				sum = sum+(internalDeg[h]-(Math.pow(externalDeg[h], 2)/nEdges));
			}
			internalDeg = null;
			externalDeg = null;
		}

		return sum/nEdges;
	}

	/**
	 * For each layer in hs and each cluster, d_LC holds the cluster's internal plus external pair
	 * count. Dint sums internal counts, D2 sums the squared d_LC values, and dv is the grand
	 * total. Q = Dint/dv - D2/dv^2. Example: in one layer, cluster 1 has 6 internal and 2 external
	 * pairs and cluster 2 has 4 and 2; then Dint=10, dv=14, D2=64+36=100 and Q ≈ 0.714 - 0.510 =
	 * 0.204.
	 */
	public static Tuple computeModularityModComm(int[] C, HashSet<Integer> hs, HashMap<Integer, HashMap<Integer, HashSet<Pair>>> lc_lower, HashMap<Integer, HashMap<Integer, HashSet<Pair>>> lc_lower_ext, double nEdges) {
		double Dint_LC = 0; 
		double D2_LC = 0;

		//group nodes by cluster
		HashMap<Integer, ArrayList<Integer>> hm = new HashMap<Integer, ArrayList<Integer>>();

		for(int i=0; i<C.length; i++) {			
			ArrayList<Integer> al = hm.get(C[i]);
			if(al==null) {
				al = new ArrayList<Integer>();
				al.add(i+1);
				hm.put(C[i], al);
			} else {
				hm.get(C[i]).add(i+1);
			}	 
		}
		Tuple output = new Tuple(hm.size(), hs.size());
		// Number of layers x number of clusters
		double[][] d_LC = new double[Collections.max(hs)][Collections.max(hm.keySet())];
		Iterator<Integer> it1 = hs.iterator();
		while(it1.hasNext()) {
			int i = it1.next();
			HashMap<Integer, HashSet<Pair>> hp = lc_lower.get(i);
			HashMap<Integer, HashSet<Pair>> hp_ext = lc_lower_ext.get(i);
			for(Integer cluster: hm.keySet()) {					
				HashSet<Pair> neighs = null;
				if(hp!=null)
					neighs = hp.get(cluster);
				HashSet<Pair> neighs_ext = null;
				if(hp_ext!=null)
					neighs_ext = hp_ext.get(cluster);
				if(neighs!=null && neighs_ext!=null) {
					Dint_LC = Dint_LC+neighs.size();
					D2_LC = D2_LC+Math.pow(neighs.size() + neighs_ext.size(), 2);
					d_LC[i-1][cluster-1] = neighs.size() + neighs_ext.size();
					nEdges = nEdges + (neighs.size() + neighs_ext.size());
				}
				else if(neighs!=null){
					Dint_LC = Dint_LC+neighs.size();
					D2_LC = D2_LC+Math.pow(neighs.size(), 2);
					d_LC[i-1][cluster-1] = neighs.size();
					nEdges = nEdges + neighs.size();
				}
				else if(neighs_ext!=null){
					D2_LC = D2_LC+Math.pow(neighs_ext.size(), 2);
					d_LC[i-1][cluster-1] = neighs_ext.size();
					nEdges = nEdges + neighs_ext.size();
				}				
			}	
		}
		// The passed-in count and the increments above are discarded; dv comes only from the d_LC
		// totals.
		nEdges = 0;
		for(int i=0;i<d_LC.length;i++) {
			for(int j=0;j<d_LC[0].length;j++) {
				nEdges = nEdges+d_LC[i][j];
			}
		}

		output.setdv(nEdges);
		output.setd_LC(d_LC);
		output.setD2_LC(D2_LC);
		output.setDint_LC(Dint_LC);

		double mod = ((1/nEdges)*Dint_LC)-((1/(Math.pow(nEdges, 2)))*D2_LC);
		output.setQ(mod);
		return output;
	}

	/**
	 * Same degree-based score as computeModularity, but read from an in-memory adjacency map keyed
	 * by the layers in hs, instead of from files. It also fills d_LC, Dint and D2 for
	 * update_community. dv is set to the passed nEdges, not to the degree total.
	 */
	public static Tuple computeModularityMod(int[] C, HashSet<Integer> hs, HashMap<Integer, HashMap<Integer, HashSet<Integer>>> adj, double nEdges) {
		double sum=0;
		double Dint_LC = 0; 
		double D2_LC = 0;

		//group nodes by cluster
		HashMap<Integer, ArrayList<Integer>> hm = new HashMap<Integer, ArrayList<Integer>>();

		for(int i=0; i<C.length; i++) {			
			ArrayList<Integer> al = hm.get(C[i]);
			if(al==null) {
				al = new ArrayList<Integer>();
				al.add(i+1);
				hm.put(C[i], al);
			} else {
				hm.get(C[i]).add(i+1);
			}	 
		}
		Tuple output = new Tuple(hm.size(), hs.size());
		// Number of layers x number of clusters
		double[][] d_LC = new double[Collections.max(hs)][Collections.max(hm.keySet())];
		Iterator<Integer> it1 = hs.iterator();
		while(it1.hasNext()) {
			int i = it1.next();
			double[] internalDeg = new double[C.length];
			double[] externalDeg = new double[C.length];
			//filling up internal and external 
			
			HashMap<Integer, HashSet<Integer>> adj_curr = adj.get(i);		
			if(adj_curr!=null) {
				for(Integer nodes: adj_curr.keySet()) {
					// filling up internal and external 
					HashSet<Integer> neighs = adj_curr.get(nodes);
					Iterator<Integer> it = neighs.iterator();
					int count = 0;
					while( it.hasNext() ) {
						int value = it.next();
						if (value != nodes) { // prende e rimuove il self-link
							if(C[value-1] == C[nodes-1]) {
								internalDeg[C[nodes-1]-1] = internalDeg[C[nodes-1]-1] + 1;
							}
							count = count+1; // conto degree di ogni nodo
						}						
					}	
					externalDeg[C[nodes-1]-1] = externalDeg[C[nodes-1]-1]+count;
				}
			}

			for(int h=0;h<C.length;h++) {		
				Dint_LC = Dint_LC+internalDeg[h];
				D2_LC = D2_LC+Math.pow(externalDeg[h], 2);
				sum = sum+(internalDeg[h]-(Math.pow(externalDeg[h], 2)/nEdges));
				// Clusters whose id exceeds the matrix width are left out of d_LC but still count
				// in Dint, D2 and sum.
				if(h < d_LC[i-1].length)
					d_LC[i-1][h] = d_LC[i-1][h]+externalDeg[h];
			}
			internalDeg = null;
			externalDeg = null;
		}	
		output.setdv(nEdges);
		output.setd_LC(d_LC);
		output.setD2_LC(D2_LC);
		output.setDint_LC(Dint_LC);

		output.setQ(sum/nEdges);
		return output;
	}



	/**
	 * For each layer and cluster, writes "layer,cluster,frac". frac is the cluster's same-cluster
	 * neighbour entries in that layer divided by its total from edgesPerCluster; the two halvings
	 * cancel. A 0/0 result is NaN and is written as 0.
	 */
	public static void fracEdgesPerLayerText(int[] C, HashMap<Integer, Integer> edges, String pathfile, int n_layers, String excelpath) {

		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(excelpath));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		for(int i=0;i<n_layers;i++) {
			int node = 1;
			String line = null;
			BufferedReader br = null;
			HashMap<Integer, Integer> fracEdge = new HashMap<Integer, Integer>();

			for(int key: edges.keySet()) {
				fracEdge.put(key, 0);
			}

			try {
				br = new BufferedReader(new FileReader(pathfile+"/adj"+i+".txt"));
				line = br.readLine();

				while (line != null) {
					StringTokenizer st = new StringTokenizer(line);

					while( st.hasMoreTokens() ) {
						int neigh = Integer.parseInt(st.nextToken());
						if (neigh != node && C[neigh-1] == C[node-1]) {
							fracEdge.put(C[node-1], fracEdge.get(C[node-1])+1);
						} 
						
					}
					line = br.readLine();
					node = node+1;	
				}
				br.close();
			}
			catch(Exception e) {
				System.out.println(e);
			}

			for(int key: fracEdge.keySet()) {

				double frac = (fracEdge.get(key)/2.0)/(edges.get(key)/2.0);
				if(Double.isNaN(frac))
					frac = 0;
				pw.println((i+1)+","+key+","+frac);
			}

			pw.flush();
		}

		pw.close();
	}

	/**
	 * Counts, over all layers, each cluster's same-cluster neighbour entries (each undirected edge
	 * counts once from each side if listed both ways). It logs every such entry to cl.txt as
	 * "cluster,node,neighbour,layer". An exception stops processing and returns the counts
	 * gathered so far.
	 */
	public static HashMap<Integer, Integer> edgesPerCluster(int[] C, String pathfile, int n_layers, String pathfileout) {

		HashSet<Integer> hs = new HashSet<Integer>();
		for(int i=0;i<C.length;i++)
			hs.add(C[i]);

		HashMap<Integer, Integer> edges = new HashMap<Integer, Integer>();
		Iterator<Integer> iter = hs.iterator();
		while(iter.hasNext()) {
			int temp = iter.next();
			edges.put(temp, 0);
		}

		try {
			PrintWriter pw = new PrintWriter(new FileWriter(pathfileout+"/cl.txt"));

			for(int i=0;i<n_layers;i++) {
				int node = 1;
				String line = null;
				BufferedReader br = null;
				System.out.println("Layer"+i+".txt");
				br = new BufferedReader(new FileReader(pathfile+"/adj"+i+".txt"));
				line = br.readLine();

				while (line != null) {
					System.out.println(node);
					StringTokenizer st = new StringTokenizer(line);
					while( st.hasMoreTokens() ) {
						int neigh = Integer.parseInt(st.nextToken());
						if (neigh != node && C[neigh-1] == C[node-1]) {
							edges.put(C[node-1], edges.get(C[node-1])+1);
							pw.println(C[node-1]+","+node+","+neigh+","+(i+1));
						}												
					}
					line = br.readLine();
					node = node+1;	

				}

				br.close();
			}
			pw.close();
		}
		catch(Exception e) {
			System.out.println(e);
		}

		return edges;
	}

	/**
	 * For each layer and node, counts neighbours with a different label and writes
	 * "node,count,layer,cluster" when the count is positive. contaExt is reset after each line so
	 * the count covers a single node.
	 */
	public static void extEdgesPerClusterPerLayer(int[] C, String pathfile, int n_layers, String pathfileout) {

		HashSet<Integer> hs = new HashSet<Integer>();
		for(int i=0;i<C.length;i++)
			hs.add(C[i]);

		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(pathfileout+"/extEdges.txt"));
		} catch (Exception e) {
			System.out.println(e);
		}

		for(int i=0;i<n_layers;i++) {
			int node = 1;
			String line = null;
			BufferedReader br = null;
			int contaExt = 0;

			try {
				br = new BufferedReader(new FileReader(pathfile+"/adj"+i+".txt"));
				line = br.readLine();

				while (line != null) {
					System.out.println(node);
					StringTokenizer st = new StringTokenizer(line);
					while( st.hasMoreTokens() ) {
						int neigh = Integer.parseInt(st.nextToken());
						if (neigh != node && C[neigh-1] != C[node-1]) {
							contaExt++;
						}												
					}

					if(contaExt>0)
						pw.println(node+","+contaExt+","+(i+1)+","+C[node-1]);

					line = br.readLine();
					contaExt=0;
					node = node+1;	

				}
				br.close();
			}
			catch(Exception e) {
				System.out.println(e);
			}

			pw.flush();
		}
		
		pw.close();		
	}
}
