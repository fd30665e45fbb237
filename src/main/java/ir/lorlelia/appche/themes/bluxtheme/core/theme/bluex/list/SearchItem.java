/*
 * Holds one text fragment found under a card and element, and expands it into one result per
 * occurrence of each search word. getStringParts gives each result the same card id, element id,
 * JSON element, size and activity, plus a shortened text around the match, the matched word, and
 * the match's offset in both the shortened and the full text.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchItem {
	
	/**
	 * Offset of the match within the shortened text; getStringParts sets it to at most 9.
	 */
	int indexOfFindRelative ;
	int indexOfFindAbsolute ;
	
	String wordThatFinded ;
	
	
	String elementId ;
	String cardId ;
	JSONObject jsonObjectElement ;
	String partText ;
	
	int width ;
	int height ;

	Activity activity ;
	
	public void setIndexOfFind(int indexOfFind) {
		this.indexOfFindRelative = indexOfFind;
	}
	
	public void setIndexOfFindAbsolute(int indexOfFindAbsolute) {
		this.indexOfFindAbsolute = indexOfFindAbsolute;
	}
	public int getIndexOfFindAbsolute() {
		return indexOfFindAbsolute;
	}
	
	public void setWordThatFinded(String wordThatFinded) {
		this.wordThatFinded = wordThatFinded;
	}
	
	public int getIndexOfFind() {
		return indexOfFindRelative;
	}
	
	public String getWordThatFinded() {
		return wordThatFinded;
	}
	
	
	public SearchItem( Activity activity,  String cardId, JSONObject jsonObjectElement, String partText, int width, int height , String elementId) {
		this.cardId = cardId;
		this.partText = partText;
		this.jsonObjectElement = jsonObjectElement;
		this.width = width;
		this.height = height;
		this.activity = activity;
		this.elementId = elementId;
	}
	
	public String getElementId() {
		return elementId;
	}
	
	public JSONObject getJsonObjectElement() {
		return jsonObjectElement;
	}
	public void setJsonObjectElement(JSONObject jsonObjectElement) {
		this.jsonObjectElement = jsonObjectElement;
	} 

	public String getCardId() {
		return cardId;
	}
	
	public String getContaingText() {
		return partText;
	}
	
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	
	public void setContaingText(String containgText) {
		this.partText = containgText;
	}
	
	public ArrayList<SearchItem> getStringParts( String[] words ) throws JSONException{
		ArrayList<SearchItem> minimalSeachItems = new ArrayList<SearchItem>();
		String resultText ;
		for( int i = 0 ; i < words.length ; i++ ){
			int finalIndex ; 
			String currentWordToFind = words[i];
			
			// Restarting at index + 1 also finds overlapping matches, such as two for "aa" in
			// "aaa"; matching is case-sensitive, and an empty word matches at every position.
			for(int index = partText.indexOf(currentWordToFind);
			           index >= 0;
			           index = partText.indexOf(currentWordToFind, index +1))
			{
				if(index < 10){
					finalIndex = index;
					resultText = partText.substring(0);
				}
				else { 
					// Keeps 8 characters before the match, then swaps the first 3 for "...", so
					// the length is unchanged and the match stays at offset 8; a match at 20 gives
					// text from 12 with the word at 8.
					resultText = partText.substring(index - 8);  
					resultText = "..." + resultText.substring(3); 
					finalIndex = 8 ;
				}
				
				SearchItem searchItem =  new SearchItem(activity, cardId, jsonObjectElement, resultText, width, height , elementId);
				
				searchItem.setWordThatFinded(currentWordToFind);
				searchItem.setIndexOfFind(finalIndex);
				searchItem.setIndexOfFindAbsolute(index);
				
				minimalSeachItems.add(searchItem);
			}
			
			
		}
		
		return minimalSeachItems;
		
	}
	
	
	

}
