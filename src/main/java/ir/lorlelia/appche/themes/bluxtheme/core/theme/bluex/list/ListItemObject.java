/*
 * Plain mutable holder for one list entry's id, title, description and image data, with no checks
 * on the values.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list;

public class ListItemObject {
	
	String id ;
	String title ;
	String desc ;
	String imageData; 
	
	/**
	 * Leaves all four fields null until their setters are called.
	 */
	public ListItemObject(){}
	/**
	 * Stores the values as given, nulls included.
	 */
	public ListItemObject(String id, String title, String desc, String imageData){
		this.id = id;
		this.title = title;
		this.desc = desc;  
		this.imageData = imageData; 
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setImageData(String imageData) {
		this.imageData = imageData;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	} 
	public String getTitle() {
		return title;
	}
	public String getImageData() {
		return imageData;
	}
	public String getDesc() {
		return desc;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	} 

	
	

}
