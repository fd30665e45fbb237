/*
 * Shows a centred, rounded dialog over a dimmed backdrop that lists the items of a JSON "list"
 * passed in the intent's "data" extra, and returns the id of the item the user taps. onCreate
 * builds the title, a divider and a scroll area, then calls updateList, which rebuilds every row
 * from jsonArrayTotal each time it runs. getItemView has GetItemView draw one row and attaches the
 * click handler that returns RESULT_OK with that item's id. onActivityResult either swaps in an
 * edited item by id or appends a new one, then rebuilds the list, so jsonArrayTotal is the state
 * all of these share.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSelectSubListComponent extends Activity{

	JSONArray jsonArrayTotal ;
	JSONObject jsonObjectData ;
	AbsoluteLayout viewRoot ;
	int selectedId ;
	AbsoluteLayout componentDialog ;
	/**
	 * Container of the current rows; updateList empties it and replaces it on each rebuild.
	 */
	AbsoluteLayout absoluteLayout;

	private AssetManager assetManager;
	private Context otherContext;
	
	 
	ScrollView scrollView ;
	private ArrayList<ImageView> imageViews = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluex);

		viewRoot = findViewById(R.id.view_root);
		// Semi-transparent black, so the screen behind the dialog shows through dimmed.
		viewRoot.setBackgroundColor(Color.parseColor("#88000000"));
		
		try {
			// Context of the package named by the "package" extra, used to reach that package's
			// assets; if the package is not found, the trace is printed and assetManager stays
			// null.
			otherContext = createPackageContext(getIntent().getExtras().getString("package"), 0);
			assetManager = otherContext.getAssets();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Must run before any getFullHeightInRelation or heightRatio call below, since every size
		// in this screen is scaled from it.
		ScreenController.init(ChooseSelectSubListComponent.this); 


		String data = getIntent().getExtras().getString("data");

		try {
			jsonObjectData = new JSONObject(data);
			jsonArrayTotal = jsonObjectData.getJSONArray("list");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		componentDialog = new AbsoluteLayout(this);
		viewRoot.addView(componentDialog);
		componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1057);
		// Width keeps the 663:1057 design ratio of the height; for example, a height of 1057 px
		// gives a width of 663 px.
		componentDialog.getLayoutParams().width = (int) ( componentDialog.getLayoutParams().height *  (  (double)663 / (double)1057 ) );
		componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

		//set title :
		{
			TextView pageName = new TextView(ChooseSelectSubListComponent.this);
			pageName.setTextColor(Color.parseColor("#3e4447"));
			pageName.setGravity(Gravity.RIGHT);
			pageName.setText("ویرایش آیتم ها");
			pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (38 * ScreenController.heightRatio));
			pageName.setTypeface(LoadFonts.sansRegMain);
			componentDialog.addView(pageName);
			// Measuring with unspecified specs gives a measured height now, before layout, so the
			// divider below can be placed under the title.
			pageName.measure(0,0);
			// Leaves a 39-unit margin on each side; the next line centres the title horizontally.
			pageName.getLayoutParams().width= componentDialog.getLayoutParams().width- ((int)(ScreenController.getFullHeightInRelation(39)*2));
			pageName.setX(componentDialog.getLayoutParams().width/2 - pageName.getLayoutParams().width/2);
			pageName.setY(ScreenController.getFullHeightInRelation(40));
			{
				RelativeLayout header1line1 = new RelativeLayout(ChooseSelectSubListComponent.this);
				header1line1.setBackgroundColor(Color.parseColor("#ececec"));
				componentDialog.addView(header1line1);
				header1line1.getLayoutParams().width= componentDialog.getLayoutParams().width;
				header1line1.getLayoutParams().height= (int) ScreenController.getFullHeightInRelation(1);
				header1line1.setX(0);
				header1line1.setY( pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));
			}

		}




		scrollView = new ScrollView(ChooseSelectSubListComponent.this);
		scrollView.setScrollbarFadingEnabled(false);
		ViewUtils.setScrollbarColor(this, scrollView);
		scrollView.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);
		componentDialog.addView(scrollView);
		scrollView.getLayoutParams().width = (int) ( componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(15));
		scrollView.setX( (componentDialog.getLayoutParams().width/2) - (scrollView.getLayoutParams().width/2) - ScreenController.getFullHeightInRelation(5));
		// Child 1 is the divider, because the title was added first; adding or reordering views
		// above would change which view this reads.
		scrollView.setY( 
				( componentDialog.getChildAt(1).getY() +  componentDialog.getChildAt(1).getLayoutParams().height ) +
				ScreenController.getFullHeightInRelation(20)
				);
		// Height runs from the divider's bottom edge to the dialog's bottom edge.
		scrollView.getLayoutParams().height = (int) (componentDialog.getLayoutParams().height - componentDialog.getChildAt(1).getY() -  componentDialog.getChildAt(1).getLayoutParams().height);

		// Centres the dialog on screen using the width and height set above.
		componentDialog.setX(ScreenController.screenWidth/2 - componentDialog.getLayoutParams().width/2 ); 
		componentDialog.setY(ScreenController.screenHeight/2 - componentDialog.getLayoutParams().height/2 ); 

		updateList(scrollView);

		// consume clicks on the dialog itself
		componentDialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
	}




	public void updateList(ScrollView scrollView){
		// Clearing first keeps repeated calls from stacking old rows under the new ones.
		scrollView.removeAllViews();

		final AbsoluteLayout scrollBase = new AbsoluteLayout(ChooseSelectSubListComponent.this);
		scrollView.addView(scrollBase);
		scrollBase.getLayoutParams().width = componentDialog.getLayoutParams().width;
		scrollBase.setX(0);
		scrollBase.setY(0);

		if(absoluteLayout != null){
			absoluteLayout.removeAllViews();
		}
		int stepHeight = (int)  ScreenController.getFullHeightInRelation(30);

		// The cast applies before the multiply, so the result is truncated by integer division;
		// for example, a scaled 609 of 609 px gives 609*284/670 = 258.
		int itemEditHeight = (int) ScreenController.getFullHeightInRelation(609) * 284 / 670;
		absoluteLayout = new AbsoluteLayout(ChooseSelectSubListComponent.this);
		scrollBase.addView(absoluteLayout);
		absoluteLayout.getLayoutParams().width = scrollBase.getLayoutParams().width ;
		// Each item takes one row plus one gap, plus a 22-unit bottom pad; for example, 3 items
		// with a 258 px row and a 30 px step give 3*258 + 3*30 = 864 px plus the pad.
		absoluteLayout.getLayoutParams().height = (int) (  ( jsonArrayTotal.length() * itemEditHeight ) +  ( jsonArrayTotal.length()  * stepHeight )  + ScreenController.getFullHeightInRelation(22) );
		absoluteLayout.setX(scrollView.getLayoutParams().width/2 - absoluteLayout.getLayoutParams().width/2);
		absoluteLayout.setY(0);


		for(int i=0 ; i<jsonArrayTotal.length() ; i++){
			try { 
				// If an entry cannot be read as an object, only that row is skipped and the loop
				// goes on.
				getItemView( ChooseSelectSubListComponent.this, absoluteLayout, i, stepHeight, jsonArrayTotal.getJSONObject(i) );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public AbsoluteLayout getItemView( Activity activity , AbsoluteLayout placeHolder, int index , int stepHeight, final JSONObject itemDetails ) {
		AbsoluteLayout itemView = null;
		GetItemView getItemView = new GetItemView( activity , placeHolder , ScreenController.screenWidth, ScreenController.screenHeight, false, true );
		try {
			// If the row cannot be built, the exception is printed and null is returned, with no
			// click handler attached.
			itemView = getItemView.getItemView( index , itemDetails , stepHeight , -1 , null , null);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent output = new Intent();
					try {
						// The tapped item's "id" goes back as a string under "data"; if the item
						// has no id, the exception is printed and the activity stays open.
						output.putExtra("data", itemDetails.getString("id") ); 
						setResult(Activity.RESULT_OK, output );
						ChooseSelectSubListComponent.this.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}


				}
			});
		} catch (JSONException e) { 
			e.printStackTrace();
		}

		return itemView;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		for(int i=0 ; i<imageViews.size() ; i++){
			// Drops the drawables held by the tracked image views when the activity is destroyed.
			imageViews.get(i).setImageDrawable(null);
		}

	} 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			// An edited item comes back here: the array is rebuilt in its original order, and
			// every entry whose id matches is replaced by the returned object.
			if(requestCode == 54744){

				try {
					JSONObject jsonObjectResult = new JSONObject(data.getExtras().getString("data"));

					JSONArray newTotal = new JSONArray();

					for(int i=0; i<jsonArrayTotal.length() ; i++){
						JSONObject jsonObject = jsonArrayTotal.getJSONObject(i);
						if( jsonObject.getString("id").equals( jsonObjectResult.getString("id")  )  ){
							newTotal.put(jsonObjectResult);
						}
						else {
							newTotal.put(jsonObject);
						}

					}
					jsonArrayTotal = newTotal;

					updateList(scrollView);

				} catch (JSONException e) {
					e.printStackTrace();
				}



			}
			// Appends the returned item at the end of the list, then rebuilds the rows.
			if(requestCode == 2656){ // add new item
				
				try {
					JSONObject jsonObjectResult = new JSONObject(data.getExtras().getString("data"));

					jsonArrayTotal.put(jsonObjectResult);
					updateList(scrollView);
					// Posting waits until the new rows are laid out; otherwise fullScroll would
					// still use the old content height and stop short of the new item.
					scrollView.post(new Runnable() { 
						@Override
						public void run() {
							scrollView.fullScroll(View.FOCUS_DOWN);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}

				
				
			}

		}



	}

}
