/*
 * An Activity shown as a centred dialog that lets the user edit a JSON list of items, read from
 * the "list" array of the JSON string in the "data" extra. onCreate builds the whole UI in code
 * with absolute positions, and sizes scaled through ScreenController. updateList then draws one
 * row per entry, each with an edit icon and a delete icon. Adding and editing launch a separate
 * item editor through an action string, and onActivityResult merges the returned item into
 * jsonArrayTotal by its "id" and redraws. Applying returns the array under "data" with RESULT_OK,
 * while cancelling just finishes.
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

public class ChooseRichSubListComponent extends Activity {

    /**
     * Working copy of the list. Delete and edit replace it with a freshly built array, add appends
     * to it, and the apply button returns it. Each change is followed by updateList so the rows
     * match it again.
     */
    JSONArray jsonArrayTotal;
    JSONObject jsonObjectData;

    AbsoluteLayout componentDialog;
    AbsoluteLayout viewRoot;
    ScrollView scrollView;
    /**
     * Both stay null when the package named in the "package" extra cannot be found, because that
     * exception is only logged and onCreate carries on.
     */
    private Context otherContext;
    private AssetManager assetManager;

    private ArrayList<ImageView> imageViews = new ArrayList<>();
    float itemY;
    float diffX;
    float diffY;
    /**
     * Container that holds the rows and their icons. updateList replaces it on every redraw.
     */
    AbsoluteLayout absoluteLayout;
    int selectedId;
    ArrayList<AbsoluteLayout> itemViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);

        viewRoot = findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));

        try {
            // Builds a Context for the package named in the "package" extra, and takes that
            // context's assets.
            otherContext = createPackageContext(getIntent().getExtras().getString("package"), 0);
            assetManager = otherContext.getAssets();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs before any ScreenController size is read below, because every scaled dimension in
        // this class comes from it.
        ScreenController.init(ChooseRichSubListComponent.this);


        String data = getIntent().getExtras().getString("data");

        try {
            // On malformed JSON the exception is only logged and jsonArrayTotal keeps its previous
            // value, which is null on first creation. updateList reads it directly.
            jsonObjectData = new JSONObject(data);
            jsonArrayTotal = jsonObjectData.getJSONArray("list");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        componentDialog = new AbsoluteLayout(ChooseRichSubListComponent.this);
        viewRoot.addView(componentDialog);

        // The dialog height is a scaled share of the screen height, and the width is derived from
        // it at a fixed ratio. For example, a height of 1000 px gives a width of (int)(1000 ×
        // 0.627…) = 627 px.
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1057);
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 0.6272469252601703);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);


        TextView pageName = new TextView(ChooseRichSubListComponent.this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("ویرایش آیتم ها");
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);
        pageName.setTypeface(LoadFonts.sansRegMain);
        componentDialog.addView(pageName);
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight gives the text's natural
        // height. The separator below uses that height before any layout pass has run.
        pageName.measure(0, 0);

        // The title is inset by 39 scaled units on each side, and then centred horizontally by
        // subtracting half its width from half the dialog width.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (2 * ScreenController.getFullHeightInRelation(39));
        pageName.setX(componentDialog.getLayoutParams().width / 2 - pageName.getLayoutParams().width / 2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));

        RelativeLayout header1line1 = new RelativeLayout(ChooseRichSubListComponent.this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        // The first separator sits 40 scaled units below the bottom of the title, using the
        // measured height from above.
        header1line1.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));


        RelativeLayout header1line2 = new RelativeLayout(ChooseRichSubListComponent.this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);
        header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line2.setX(0);
        // The second separator is placed a fixed 147 scaled units above the dialog's bottom edge.
        // The band below it holds the apply and cancel buttons.
        header1line2.setY(componentDialog.getLayoutParams().height - ScreenController.getFullHeightInRelation(147));

        ImageView addImage = new ImageView(this);
        addImage.setImageResource(R.drawable.add);
        componentDialog.addView(addImage);
        addImage.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(62);
        addImage.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(62);
        // Right-aligns the add icon, 34 scaled units in from the dialog's right edge.
        addImage.setX(componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(34) - addImage.getLayoutParams().width);
        addImage.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(35));




        TextView addItemTitle = new TextView(ChooseRichSubListComponent.this);
        addItemTitle.setTextColor(Color.parseColor("#2a3137"));
        addItemTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        addItemTitle.setText("اضافه کردن آیتم جدید");
        addItemTitle.setTypeface(LoadFonts.sansRegMain);
        addItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getFullHeightInRelation(29));
        componentDialog.addView(addItemTitle);
        addItemTitle.measure(0, 0);

        // Places the label to the left of the add icon with a 19 scaled unit gap, and centres it
        // vertically on the icon using its measured size.
        addItemTitle.setX(addImage.getX() - addItemTitle.getMeasuredWidth() - ScreenController.getFullHeightInRelation(19));
        addItemTitle.setY(addImage.getY() + addImage.getLayoutParams().height / 2 - addItemTitle.getMeasuredHeight() / 2);


        // A transparent strip as wide as the dialog and as tall as the add icon, added after the
        // icon and label so it lies on top of them. A tap anywhere on that row reaches its click
        // listener.
        AbsoluteLayout addPlace = new AbsoluteLayout(ChooseRichSubListComponent.this);
        componentDialog.addView(addPlace);
        addPlace.getLayoutParams().width = componentDialog.getLayoutParams().width;
        addPlace.getLayoutParams().height = addImage.getLayoutParams().height;
        addPlace.setX(0);
        addPlace.setY(addImage.getY());

        addPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Open the item editor with a fresh, empty item
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.choose_rich_item.ChooseRichItemComponent");
                JSONObject emptyItem = new JSONObject();
                try {
                    // The item id is the current time in milliseconds. Edit and delete later match
                    // entries by comparing this value as a string.
                    emptyItem.put("id", System.currentTimeMillis());
                    emptyItem.put("content", new JSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                i.putExtra("data", emptyItem.toString());


                // Request code 2656 sends the editor's result to the append branch of
                // onActivityResult.
                startActivityForResult(i, 2656);

            }
        });








        RelativeLayout header1line3 = new RelativeLayout(ChooseRichSubListComponent.this);
        header1line3.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line3);
        header1line3.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line3.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line3.setX(0);
        // The third separator sits 35 scaled units below the add row and marks the top of the
        // scrolling area.
        header1line3.setY(addImage.getY() + addImage.getLayoutParams().height + ScreenController.getFullHeightInRelation(35));


        scrollView = new ScrollView(ChooseRichSubListComponent.this);
        scrollView.setScrollbarFadingEnabled(false);
        ViewUtils.setScrollbarColor(this, scrollView);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        componentDialog.addView(scrollView);

        scrollView.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(15));
        scrollView.setX(componentDialog.getLayoutParams().width / 2 - scrollView.getLayoutParams().width / 2 - ScreenController.getFullHeightInRelation(5));
        scrollView.setY(header1line3.getY() + header1line3.getLayoutParams().height);
        // The scroll view fills the gap between the third separator and the second one. For
        // example, with the third separator at y=300 and 1 px tall, and the second at y=900, the
        // height is 900 − 300 − 1 = 599.
        scrollView.getLayoutParams().height = (int) (header1line2.getY() - header1line3.getY() - header1line3.getLayoutParams().height);





        // Centres the dialog on the screen from its layout-param size, which was fixed above. This
        // is why it runs after the width and height are set.
        componentDialog.setX(ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2);
        componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);


        TextView done = new TextView(ChooseRichSubListComponent.this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("اعمال");
        done.setTypeface(LoadFonts.sansMed);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        componentDialog.addView(done);
        done.measure(0, 0);

        // Apply sits 51 scaled units from the left edge and 50 below the second separator. Cancel
        // shares its y and sits further right, at 167.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(50));

        TextView cancel = new TextView(ChooseRichSubListComponent.this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        componentDialog.addView(cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without calling setResult, so the caller receives RESULT_CANCELED and
                // no data.
                ChooseRichSubListComponent.this.finish();
            }
        });

        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());



        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent output = new Intent();
                // Returns the whole edited array, serialised, under "data".
                output.putExtra("data", jsonArrayTotal.toString());
                ChooseRichSubListComponent.this.setResult(RESULT_OK, output);
                ChooseRichSubListComponent.this.finish();

            }
        });



        // First render of the rows. The scroll view must already be sized, since updateList
        // centres its content from the scroll view's width.
        updateList(scrollView);




        // Swallow clicks on the dialog itself
        componentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }


    /**
     * Clears the scroll view and itemViews, then builds a fresh container sized for the current
     * array and adds one row per entry. Every change to jsonArrayTotal calls this so the rows
     * never show a stale list.
     */
    public void updateList(ScrollView scrollView) {
        itemViews.clear();
        scrollView.removeAllViews();

        AbsoluteLayout scrollBase = new AbsoluteLayout(ChooseRichSubListComponent.this);
        scrollView.addView(scrollBase);
        scrollBase.getLayoutParams().width = componentDialog.getLayoutParams().width;
        scrollBase.setX(0);
        scrollBase.setY(0);


        // Empties the previous row container before it is replaced, so its icons and rows drop
        // their references to it.
        if (absoluteLayout != null) {
            absoluteLayout.removeAllViews();
        }

        int stepHeight = (int) ScreenController.getFullHeightInRelation(45);
        int itemEditHeight = (int) ScreenController.getFullHeightInRelation(152);


        absoluteLayout = new AbsoluteLayout(ChooseRichSubListComponent.this);
        scrollBase.addView(absoluteLayout);
        absoluteLayout.getLayoutParams().width = scrollBase.getLayoutParams().width;
        // The height is n rows × (row height + gap), plus 22 scaled units of padding at the top
        // and bottom. For example, 3 items at ratio 1 give 3×152 + 3×45 + 44 = 635 px.
        absoluteLayout.getLayoutParams().height = (int) (jsonArrayTotal.length() * itemEditHeight + jsonArrayTotal.length() * stepHeight + ScreenController.getFullHeightInRelation(22) * 2);
        absoluteLayout.setX(scrollView.getLayoutParams().width / 2 - absoluteLayout.getLayoutParams().width / 2);
        absoluteLayout.setY(0);


        for (int i = 0; i < jsonArrayTotal.length(); i++) {

            try {
                // An entry that fails to read, or whose row fails to build, still adds a null to
                // itemViews, because getItemView returns null in that case.
                AbsoluteLayout itemView = getItemView(ChooseRichSubListComponent.this,
                        absoluteLayout, i, stepHeight, jsonArrayTotal.getJSONObject(i));
                itemViews.add(itemView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Builds the row for the entry at index through GetItemView inside placeHolder. It then adds
     * an edit icon and a delete icon to the same container, positioned from the row's y and
     * height. It returns null if building the row throws a JSONException.
     */
    public AbsoluteLayout getItemView(Activity activity, AbsoluteLayout placeHolder, int index, int stepHeight, JSONObject itemDetails) {

        GetItemView getItemView = new GetItemView(activity, placeHolder, ScreenController.screenWidth, ScreenController.screenHeight, true);
        AbsoluteLayout itemView = null;
        try {
            itemView = getItemView.getItemView(index, itemDetails, stepHeight, -1, null, null);


            ImageView editIcon = new ImageView(ChooseRichSubListComponent.this);
            editIcon.setImageResource(R.drawable.rich_item_edit);
            placeHolder.addView(editIcon);
            editIcon.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(60);
            editIcon.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(61);


            editIcon.setX(ScreenController.getFullHeightInRelation(41));
            // The edit icon sits just above the row's vertical centre. Its bottom edge is 8 scaled
            // units above the midpoint.
            editIcon.setY(itemView.getY() + itemView.getLayoutParams().height / 2 - editIcon.getLayoutParams().height - ScreenController.getFullHeightInRelation(8));


            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent();
                    i.setAction("ir.lorlelia.appche.component.choose_rich_item.ChooseRichItemComponent");
                    // Sends the entry object captured when this row was built. Request code 54744
                    // routes the result to the replace branch.
                    i.putExtra("data", itemDetails.toString());
                    startActivityForResult(i, 54744);
                }
            });













            ImageView deleteIcon = new ImageView(ChooseRichSubListComponent.this);
            deleteIcon.setImageResource(R.drawable.rich_item_delete);
            placeHolder.addView(deleteIcon);
            deleteIcon.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(60);
            deleteIcon.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(61);

            deleteIcon.setX(ScreenController.getFullHeightInRelation(41));
            // The delete icon mirrors the edit icon. Its top edge is 8 scaled units below the
            // row's midpoint, in the same column.
            deleteIcon.setY(itemView.getY() + itemView.getLayoutParams().height / 2 + ScreenController.getFullHeightInRelation(8));

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        JSONArray newTotal = new JSONArray();
                        for (int i = 0; i < jsonArrayTotal.length(); i++) {
                            JSONObject jsonObject = jsonArrayTotal.getJSONObject(i);
                            // Keeps every entry whose id string differs from this row's id, so all
                            // entries sharing that id are removed together.
                            if (!jsonObject.getString("id").equals(itemDetails.getString("id"))) {
                                newTotal.put(jsonObject);
                            }
                        }

                        jsonArrayTotal = newTotal;
                        // Redraws immediately, because the existing rows still reflect the old
                        // array.
                        updateList(scrollView);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Any icons already added before the failure stay in placeHolder, and the caller
            // receives null.
            itemView = null;
        }



        return itemView;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setImageDrawable(null);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, including a cancelled editor, leaves the list unchanged.
        if (resultCode == RESULT_OK) {

            // Edited item: replace the entry with the same id
            if (requestCode == 54744) {

                try {
                    JSONObject jsonObjectResult = new JSONObject(data.getExtras().getString("data"));
                    JSONArray newTotal = new JSONArray();
                    for (int i = 0; i < jsonArrayTotal.length(); i++) {
                        JSONObject jsonObject = jsonArrayTotal.getJSONObject(i);
                        // Each entry whose id matches the returned item is replaced by the
                        // returned object. Entries are kept in their original order.
                        if (jsonObject.getString("id").equals(jsonObjectResult.getString("id"))) {
                            newTotal.put(jsonObjectResult);
                        } else {
                            newTotal.put(jsonObject);
                        }
                    }
                    jsonArrayTotal = newTotal;
                    updateList(scrollView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }





            // New item: append it and scroll to the bottom
            if (requestCode == 2656) {

                try {
                    JSONObject jsonObjectResult = new JSONObject(data.getExtras().getString("data"));
                    jsonArrayTotal.put(jsonObjectResult);
                    updateList(scrollView);
                    // Posting defers the scroll until after the rebuilt rows have been laid out.
                    // Scrolling right away would use the old content height and stop short of the
                    // new item.
                    scrollView.post(new Runnable() {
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
