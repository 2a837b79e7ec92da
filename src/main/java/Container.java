/*
 * Holds two string lists, either fresh empty ones or the lists handed to addContainer, which keeps
 * those references rather than copies.
 */
import java.util.ArrayList;

public class Container {

	
	
	private ArrayList<String> al;
	private ArrayList<String> layers;
	
	public Container(){
		al=new ArrayList<String>();
		layers=new ArrayList<String>();
	}
	
	public void addContainer(ArrayList<String> al, ArrayList<String> layers){
		this.al=al;
		this.layers=layers;
	}
	
	public ArrayList<String> getAl(){
		return al;
	}
	
	public ArrayList<String> getLayers(){
		return layers;
	}
	
	

}
