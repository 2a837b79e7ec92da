/*
 * Pairs two label-to-number maps, one for node labels and one for layer labels. Parser's retrieve
 * methods fill them, and its edge printers and layer splitters read them. addContainer replaces
 * both maps with the ones given.
 */
import java.util.HashMap;

/**
 * Support for graph construction
 */
public class ContainerFast {

	private HashMap<String, Integer> al;
	private HashMap<String, Integer> layers;

	public ContainerFast() {
		al = new HashMap<>();
		layers = new HashMap<>();
	}

	public void addContainer(HashMap<String, Integer> al,
			HashMap<String, Integer> layers) {
		this.al = al;
		this.layers = layers;
	}

	public HashMap<String, Integer> getAl() {
		return al;
	}

	public HashMap<String, Integer> getLayers() {
		return layers;
	}

}
