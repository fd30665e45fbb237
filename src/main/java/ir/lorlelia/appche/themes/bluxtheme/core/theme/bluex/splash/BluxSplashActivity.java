/*
 * Shows a configurable splash screen built from three values that a DataRegister stores under
 * "splash_color", "splash_text" and "splash_image". Each value is either a plain legacy string or
 * a JSON object. onCreate picks a mode from the intent extras, stacks the views by hand and calls
 * updateColors, which runs the static parsers over the stored strings and sets visibility, colors,
 * images and positions; handleShowLogo and setSplashSize size a bordered logo from the image's
 * decoded bounds. In edit mode, marker icons open chooser screens whose results onActivityResult
 * stores and re-renders; in the other modes a Handler opens either the block screen or the menu
 * after 1500 ms. Release builds also read manifest metadata that decides whether to show a bottom
 * banner or to run a remote block check.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.squareup.picasso.Picasso;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.BlockComponent;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.BlockData;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.OnBlockCheckedListener;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.OnSubmittedMeListener;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.BluxMenuActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.CacheReadyListener;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.UriUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.Urichecker;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its state lives in fields shared by onCreate, onActivityResult and the instance updateColors;
 * the static helpers instead receive every view and value as a parameter, so they touch no field
 * of this class.
 */
public class BluxSplashActivity extends Activity {

    /**
     * Built in onCreate only after path is known; read for the splash keys and written back by
     * onActivityResult when a chooser returns.
     */
    private DataRegister dataRegister;

    TextView pageName;
    ImageView splashBackgroundImage;
    RoundedImageView splashImage;
    AbsoluteLayout splashImageBorder;
    AbsoluteLayout splashBackgroundColor;
    AbsoluteLayout splashBackgroundHover;
    AbsoluteLayout viewRoot;
    private ImageView markerImage;
    ImageView textMarker;
    /**
     * In EDIT mode these come from the intent extras, otherwise from the screen size; every size
     * and position on the screen is derived from them.
     */
    public int panelWidth, panelHeight;
    String storedSplashColor;

    /**
     * Boxed constants compared against the int appMode, so each comparison unboxes them and
     * compares values, not references.
     */
    public final static Integer EDIT = 0;
    public final static Integer DEMO = 1;
    public final static Integer RELEASE = 2;
    /**
     * Background kinds returned by splashBgMode, which returns -1 when none of them matches.
     */
    public static int IMAGESPLASH = 1, PATTERNSPLASH = 2, COLORSPLASH = 3;
    public static int whiteColor = Color.parseColor("#ffffff"), blackColor = Color.parseColor("#000000");
    long appId;
    int appMode;
    String path;
    /**
     * The widest the caption may be; computed once in onCreate and reused when the caption changes
     * through request 16.
     */
    int fixWidth;
    private String storedSplashText;
    private String storedSplashImage;
    private boolean isSplashBgOldMode;
    private boolean isSplashTextOldMode;
    private boolean isSplashImageOldMode;
    Handler handler;
    DiskCache diskCache;

    /**
     * Decoded once in onCreate with Base64.DEFAULT into bytes that Glide loads into the bottom
     * banner view, and only when release metadata "pstr" equals "nnp".
     */
    String base64CopyRightData = "iVBORw0KGgoAAAANSUhEUgAAAtAAAABJCAMAAAAjf+EMAAAB+1BMVEUEE04EE00FBgcEE0oEEkgEEUQEEUMEDzkFBggEED0EEkYEE0wEET8EDzgEEUEEE0sFBwwEEkUEDjIEEDsEEkgFBgkEED4EDzYEEUIEE0wFCyQFBgkFCyIFChsFCBMEDSsEDjEFCRYFBw0FBgkEEUEEEkcFBxAEDjAEDi8EDS0FCBIFDCkEDjEFDCUEED4FBwsEDS4EDzUFBw4FCh8EDS0FDSsEDzUFChsFCRkEDjMFBgcFCBEEDzcFCyAFDCgFBxAFDCgEEDoEEDwFDCcFDCYFDCkFCyUFCBEFCyIFCh4EE0oFCyEEDjQFCyMFBw0FCyQFCBQFCBQFCRgFBgcFCRkEEkUFCRcFCBQFDSsFCh0FDCcEDzcFCh0EDS0FCh8FCRoFChwFBw0FCRYFCRcFCRoFCRYFBw0GBgYFCBQFCRUFBwsFCRcFBw4FCh0GBgYFCRkFBgcFCBIFBgcGBgcFBwsFBw8FBgoFBwwFCBEFBwwFCBEFChvS09b09fi+v8Pp6uwDfYCrrLACnJ8BztG4ubzIycvExcjk5egENTjv8PIB3uHf4OKjpKeBgoUGBgZydHmMjpMB9vnZ2t0CsbSys7ZtbnJXWF4EUVM/QkwB5unh4+U3OT46PUQB7vEDjpAEaGtdX2Z7fYQCwcScnqP29/mTlZhjZW76+/0B/P8VcxzQAAAAp3RSTlMBBLwNEBsfOLkvFgYoOyUKrxlKMxKzKkAhCHC1doedXkyUrLcjFKZQUlagYk5rLLJURKl8WVxChYtHvqQ9e2WhZDUxaGpgbaN0gAt4RnKncZuajsCNGJGZW39nP4JYfoqDrZaTiZeuypeSsZCrhK2Pxp/Dqrqbo56qt5R70/rG6sGwzePQzr7fs/Hr6L2206Kf+93Wwa+lvIbx5KSW9sfAlZLdqPi4hySUmWcAABCGSURBVHja7NmFdhNBFMZxNAR3LQQJbsEluBZtCFZcihQtFAn2Djwz883ce3fuzJ4soTk5C+y/cHiBX79zdxj35UurVq4uHLF9bNMuNODXUh2TvgR9Tq/ZHBwcfEF993qZ9Pr166vcdeoAemh6+vTpCm6/7RF179758+dvSw9sP7yOmC6i5bZzrsuosUw669rGnT596tQd21F0HG2hzkgr0d69e29Re/bsuW/a5Nph24g2cFtdq2zzbAepS9ROtI9bbLprO4xmclOoE9x86aRtKrfdtEg1g5rltZZbsmRJKWlyabLXXHQDTdOtcy2QJnETU7tgmi0tRdP9xkeNi8sGLQ3gRzAPtArQBegcgm61Bqr1enmhqVZ7pZqDRlSPTZp5vNu6/v7+Y+nWKxVP96AU+l7tcr4pEX7A5nB7vkm3+GbgwlvL5gS38CbXElCjU4hpH5eENlQTbESuAVtkk2pPdsA6hr3TJqqRqEaiWlhLIC0RaZjGX21aqxbRXEkS0Ep1BmhdCBop0ahD0LVa9f3Pn8MfbNdUddUE6ZOpzFVN31CfhN8NCb8YtufcY2rNG9Ouryb3O7GeO0T1o2ObXaOjFeoKapqs/meuoaEho/4JdRNB/rt3gXyyL+7R27dAD/XoAbfbdAQF2i9zjUZDwMuWE3dQpwi67DdKmLNzb7yRjDdFyhXznS7RTcKV7lThyWRPTdpOadrxWjNrKdhqpGA71Ux7UnvVYwddLtd/moaD3kd9iNLqlXfVN5UH/hXluLPzNV/9hLkQt5vvjI8ycQTiFBkH8oQ4fHNyvDjhMuxvqXu20LfWnQBvcKJ7m0mmHLw92yhFNtPm/U50K9qaNcJya9siG6oT15JSnQo7nOzsuebSTK8Lt7odaElQoy6AHg5B4yfe8c5BL6zh55sGDck2s9udgr5i/gSgoflZJmh1qmSBhuZM0CwamlNAy0mSDTq6SJJrJBs03SFjAg3NHYDGT/dB/8FC9/WVh41nQht37Xf5lpH5t2rV+nkXCPtFyfHxxmYODwim20MUK8PhMDevADEpprRjSGbExJiKHZNiys3yES/9FYnir0heZjmxkQwzCq/rmHKiWd/WyKOc8rGIgFk0S0SZS9U8xpNjzKC7ckOPjPS9N4MMu9HVrCK1VJVL2HIEl4ruZ2yw7at8TxJeDnwp+HURYb4u6PMRfG2rbcEBjQv6un9Ax1+OcExfjSi5LxAhzrih9VOIG2V1QCP9AIIg2RY+gOjvxIxhzrihp3hZx1w4y2I5nbNe5lhz9g3NxQd010Ev/GBAY34VZl22Zcn7DoymGGeFTDE0u5Rn0Ux3RQVpzU1gtt+DkEyWofklAmdgxvcgMNtSX/mA2SSrfFssI/20pzm7AwPpdz3ifCd41etwmPWjh+astjnWnFwaPQJdyjFon/SEqC6C5gQzOLcBPZoFGnUD9O2/CLS+NmLQxULnF3Ql16C3BW8auJz/H9B5Xui2jrNPZyrUDM5ruDc+ZxR//RHl9Ndn9fyM01lrvolSn5/17ayfnwkzOCeYkdbMnMWy7PP/DDrPC12ALkAXC90z0JUCdA5BlwrQGjRrLhb6bwVd6hpoBNBJBegCdK9BTy5AF6D/JdDFQheguwQ6F/+xkt+FrgO0M1w3/QWgXwyhXoJGvQONcg/6Fzt3r5w2EEUBuEoeI00ewjN5gVCmonKZJuMXSLHrZREKPxYjRQhBANs4/jl6zNwrK4aVZIQCzBiyp5BnWMpvzuzelXlXDppS8fpoNWjzUMg5KdAfTNCcFPR/29Bv5Or71Tm0BW1BHyPo9xa0BX1KoI+koQ9/KOy12q086PlwviNo19sH6KfAgj5AQ9e5WNkdNGXN8eFBj5LEMV+F/hwCwzpTjiJoAXg1QS8LoKcPgAW954bm7HxT+KZBt5NkkAN9BXR2Ah2B4tcCraELDQ3gzoLetqEt6Oe0kuQ6B7qzK+iFAkSthtYAdB70AxBY0Laha4NO9gzaD2MlFqFfBVoz5yAFrQCoPOiuBX0KDf2JshfQnArQnBVoTgY63BI0Jw/al1AxlbT0N4MWEGdnAppBTxXU1IKuA5rzD1OOYwZd0dDfN4C+2hZ0LOSYOa+B7gOYzQDIV0Av/GfPgOCH5j30VEzPz4ug7y3oStD159BvF/Rk5Dh7AH1bA3QcGaAVIBi02dDSpwe8UtA+gS+CPucUQf+woLdt6JMAzSOKPYBumaCHG0DPFcQ6aA+QCxP0N7/vN5u+9Mr30EsA5pbDgrYNnYHmEUU56NvWpBL0TQp6sAH0vNPJgU57dX0PLYGIQJfeFHqPJaA1gKV5KOQtR9TtuvpuK9BPwoI+nob+tD3oifOT6rUEdC9d+Om0NoEeXScTEzRrNkCPJRCbv5I0BsVdm3K4QL/89dFhH/0CaC1BCfJju0AiTVdXg3YBbUHv8D+F9KDUvfo+POgRqaX0CqAnv5Isg/broK+TxNkImtIHOgbouQLHW4GOAQxLQacrJujFDGnuM9D3QqWg7/GSvp5WgBZA34IuzKGPHrSToW3lQU/Ses5QX496r4Bu05eqQHfIjgH6CmnkeDWHDoHwBbT3GKeg5eyyeUF6hQF6oUCRwGUGGoBPoJcSgNCuAufBDfKgp1GQYo6U0I07AHcW9Kk1tMNq24MS0PRZMqJ9Rzsz7YxueiWge7R0UwE6BhCvge4wvLGk9RXoR/7OX9AKiAi0D6B54QHSAM39PFteAm4GmshqAk1/oPlMGIR4TlcboANizqAFfdJoKHpa0CfW0DfE8Vfv44Ds5kC32fPzlKP10uJlh0Ja/L3pUMhRgLcCPWfKX74wYW91U8j7ksxzzLgJtAeo5sUCQLAGOgIgvn4l0N0MtAtcnqUFHWVDjqV4ACc0QLtAyKAVoBuNH0D38KA5RwT6Dzt3sJwoEIQB+LR7zjvkAbYql32EeLVqK0+wx71s1R5hEBAlCKWCitFEoyYxj7n9DwOIMtHUxi0g9AEVNbl86erp6czpGVpEwbocVFY4NtXRhHIPdLgeOknbLlxz0EEeaPqucwy0RVjTLgeJVCfUhu6RrxQ07grQgCym7WbU5ZgR1B3QJN+njZUB1TECNJI1ZejpSEnbdqtbXkpnQNMtnTy/4C+k0RjQQw16P0OXG/SSlIaXHLRzsCi0wwS08RBVHXmg0fM7Bhq74Clogmxhq9AlUSnoORJ2BJrgKQQaqdki0EjAO6DB8adoRCegu98zfeiBEi0NO7ugN/gmSugIdKMGXbkMHSLtLvnOyqt0Y8UOBOfWhQT06wkZ2sqAfgbo+Q5oCjLY454BjhFoJkCzLGiNUrnCGAPLCDR9U9sFvemKTkdmUTjFYpE8T1GNrCLQLzXoSmXoS1AV0coH3UIzOs7P7y051DkHPUZ1m4Imfz5A4wPNpjKac9CeKlI0amtk6D5uaCg5sqDdbRI+B63jaT8GvbFUwVm07Sz6afDsbyGYLwl5Db2qM3TlMvTlcpiAHrbsPdBhK4g1m2v07ozlAehWQG+sc7scc6iy2u02lzRJQUNsr+0CntL0+Iu2pQmiTDxhwqXiKeAag0YwNRGtMRZ9E0m70+koWtKHTjZW4F3rKKip8STK3k+6rtGrk0B/pgPPi3v66Iltu3DNu3K4SGO4Di/suzfetwn08AD0tbVNwxV96HRbBaF6TWhPXqZPso+zvY0VnSFmW1kog93/KUx+3VOsPb4xqEGX5vTRd46PGlKupsH3VGxH6nnJh5MOQV+3E5huZpZjrqQbKxMr/lDPG99G3vou7mHYTos8P+bPQytxu7mvp0lb9fVp9p9kp+Jz1rQbcZ/qeEAbugZdtQydzEMvnByqznphJ8NJLfMhh7MT2Mk8dBY0xWTURngH03ae1ev5o3m09e3hM6MJxkefGWPuPXWirZniTm5u7l1/xlzpgP+AIfq0LnzcMNah0Pv703aIFd5a0c637netDS0MV52u0nlp1KArkaH/nGPAfxEElT3b7hOBPpKhEZ8E9NkPa/xRHzRTxAyNi3zru3ig7QCgDQnoFkAv7COgx+MadFlAf6k4aPsO7WcTlxzQxqv568qgYZA3QY9VdVyDLgnoqmdoNOtME5cc0Abu4wLRMtDkGe2MGnQ5QBc3Q3/MgefgavDLcdDQfBT07zIuCs8PGvGPoBFnyNDS86FT0O8/8DyN/wwaoo2lQRdZyWEvkpIDoI+VHGmKrkEXEnR+hkbI23alAv0tpN1xI5QtCqnGNrAolIIWi8IadElAf60+aExzLCSg+Ya4cfUmaEQNuiygi52hP+TkJBOb27I+tHkq6KLU0BQfBxpRbtAc9ddMFBX03/bupqepKAjjeOLC9Au4sQkLm7C0+4a1S11gSDS+kWAqYJTwUqhsjO7Z+nWd55znzDDMpZfa2lzo+ZPwCX6ZzJ3etMv7KrDf6jmCFtG/7tWvYEndnNDduHJg51gm6E5+t93Bn1lf1vjzfv2sWwXdCNpaB9AHBw/ndwor6DqhK+g1An0PJvRopb8ky9pBb0TQ0vpeOboBuuvvQ+NfBV1fH30w70NX0BX0Q5nQIG09CrWiZkI6mN5lkO1Jb5poRtJFNUXbHg3VIJ1QU3QxvcNAOqEmaTPNSFpMSyCdEtIwzUjamQZpoqZqAf1inUF3d0JX0P8IWkiXaHqdQNcJnUBfSHnpKJ43W0CDcwXdPdB3mNBsZaD7R+Px+FgS0tvIo55fNRZpjaRZMv01d6GLdJjRahqic840SCfUIJ2iaaSLtBTfijbV2bQE0jSNRRo50jlPmqoLaUNN0hBN1SSNCmkE0imSDqYVdSSNSDqa3sp1a0KvDnS/3xtfXY2PUsexbVec4Kc3Gwym02n/eol4PFJn3rsSgefgWxPdzL/fobwhm31m4A3ahvt76jX7yJQ2WKf4iMgAG6gtf5QuuKGaAbaqfovIukzqJX2FEklLJM1sTJO0RdSlghp51pE0TbP40YrLm46ko+olg+71RlfS2EfgoRbizcanrv7Q8aZw2M5Rdiku2dRN2YyrCNPBbbI5tJnR3kMmm71LZdZMSSO/hLwqFdXuMVEqsItqc03VkTVN27RuH9WUDdMFdSSNSDqYNtVErUXTN1wvDpqmGWUvETT+YselBUD301oyzaLddY9r9spAYw+R2kFzC1kYtC7V7aBzHjRqB627x2Kg0RygH/8n0OzuoIfDwZF4btwvXN5rj50OJEJlAOumcN6hdZnWp8NnZc8IBw9N7N72IbgdpP3H4LZpNBykkY1k7tD+IP3hDRdpvUe37NAQzNy+4dbomYP5vRR2aDJmTbO5dYdmDrJZjpAXWjnmv3KwJX/0PZm8HIxGPd4nXIngN9cz6URzH5GUJj7MU+v8WhsbZ5ZN1y/ohwtO99Ehg1LvdC8+733SslU6Tf8uBeslanruYxBLsBq42sEZQazmF2XKJV3KjY+A0Bt2ZaXL+AI08gsz2mIz/Mal+bmm09jyiiPjsDXTMSuSveWI2RyX0bw46PPzybA3eJK9nsyojW5Qq501xxGLvOB9a2cHeOmX0XC8w5lhAmYgDMTXunGSK4TRU+4OJtkd5YA4vqxBxmaZiin5dsd+m0ARcnz4K5TjlS4++zUfNghZi5ZRhgzPt502mi23gFbIEbQ6NsyrAT3B3wpAH1bQFfQ8oP8Ckk9dhBNNbGIAAAAASUVORK5CYII=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);
        LoadFonts.loadFont(this);
        ScreenController.init(this);
        // The mode comes from the extras: a width key means EDIT, a "path" key means DEMO, and no
        // extras or neither key means RELEASE.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ScreenController.widthKey)) {
            appMode = EDIT;
            panelWidth = getIntent().getExtras().getInt(ScreenController.widthKey);
            panelHeight = getIntent().getExtras().getInt(ScreenController.heightKey);
        } else {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("path")) {
                appMode = DEMO;
            } else {
                appMode = RELEASE;
            }
            panelWidth = DisplayUtils.getScreenWidth(this);
            panelHeight = DisplayUtils.getScreenHeight(this);
        }
        // In RELEASE the bundled database is prepared before DataRegister opens it; an IOException
        // is only logged and start-up continues.
        if (appMode == RELEASE) {
            try {
                PrepareDatabase.createDataBase(this);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            path = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/";
        } else {
            // Safe to read extras here because DEMO and EDIT are only chosen when getExtras()
            // returned non-null.
            appId = getIntent().getExtras().getLong("appId");
            path = getIntent().getExtras().getString("path");
        }
        // Must follow the mode branch, because both branches set path.
        dataRegister = new DataRegister(this, path);
        viewRoot = (AbsoluteLayout) this.findViewById(R.id.view_root);
        // The grey shows wherever the panel-sized layers placed at (0,0) leave the root uncovered.
        viewRoot.setBackgroundColor(Color.parseColor("#cccccc"));
        storedSplashColor = dataRegister.giveItToMe("splash_color");
        storedSplashText = dataRegister.giveItToMe("splash_text");
        storedSplashImage = dataRegister.giveItToMe("splash_image");
        // Views are stacked in the order they are added: background color, background image,
        // translucent overlay, logo border, logo, caption, markers, and the banner last on top;
        // each is added before getLayoutParams is used, because addView supplies the layout
        // params.
        splashBackgroundColor = new AbsoluteLayout(this);
        viewRoot.addView(splashBackgroundColor);
        splashBackgroundColor.getLayoutParams().width = panelWidth;
        splashBackgroundColor.getLayoutParams().height = panelHeight;
        splashBackgroundColor.setX(0);
        splashBackgroundColor.setY(0);
        splashBackgroundImage = new ImageView(this);
        splashBackgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewRoot.addView(splashBackgroundImage);
        splashBackgroundImage.getLayoutParams().width = panelWidth;
        splashBackgroundImage.getLayoutParams().height = panelHeight;
        splashBackgroundImage.setX(0);
        splashBackgroundImage.setY(0);
        splashBackgroundHover = new AbsoluteLayout(this);
        // The alpha byte 0x80 makes this overlay about half opaque over the background image;
        // updateColors shows it only for image backgrounds.
        splashBackgroundHover.setBackgroundColor(Color.parseColor("#80344036"));
        viewRoot.addView(splashBackgroundHover);
        splashBackgroundHover.getLayoutParams().width = panelWidth;
        splashBackgroundHover.getLayoutParams().height = panelHeight;
        splashBackgroundHover.setX(0);
        splashBackgroundHover.setY(0);
        splashImageBorder = new AbsoluteLayout(this);
        viewRoot.addView(splashImageBorder);
        // Starts at zero size; setSplashSize gives it its real size once the logo bounds are
        // known.
        splashImageBorder.getLayoutParams().width = 0;
        splashImageBorder.getLayoutParams().height = 0;
        splashImageBorder.setX(0);
        splashImageBorder.setY(0);
        splashImage = new RoundedImageView(this);
        // On API 11 to 17 the rounded logo draws with a software layer; setLayerType does not
        // exist below API 11.
        if (Build.VERSION.SDK_INT < 18 && Build.VERSION.SDK_INT >= 11) {
            splashImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The default white tint; updateColors replaces or clears it depending on the logo kind
        // and background.
        splashImage.setColorFilter(whiteColor);
        viewRoot.addView(splashImage);
        pageName = new TextView(this);
        pageName.setTextColor(whiteColor);
        pageName.setText(storedSplashText);
        pageName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        pageName.setTypeface(LoadFonts.sansReg);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 36) * 1.2f);
        viewRoot.addView(pageName);
        // Measuring with (0,0) means UNSPECIFIED in both directions, so getMeasuredWidth gives the
        // caption's natural one-line width.
        pageName.measure(0, 0);
        // The cast applies to the ScreenController value before doubling; e.g. a width of 1080 and
        // a value of 100.6 give 1080 - 100*2 = 880.
        fixWidth = panelWidth - (int) ScreenController.getPanelHeightInRelation(panelHeight, 100) * 2;
        // Clamps the caption to fixWidth: with fixWidth 880, a 600 px text keeps 600, while a 1200
        // px text is held at 880.
        if (pageName.getMeasuredWidth() < fixWidth) {
            pageName.getLayoutParams().width = pageName.getMeasuredWidth();
        } else {
            pageName.getLayoutParams().width = fixWidth;
        }
        // Integer halves center the caption; e.g. panelWidth 1080 and width 301 give X = 540 - 150
        // = 390.
        pageName.setX((panelWidth / 2) - (pageName.getLayoutParams().width / 2));
        pageName.setY((panelHeight / 2) + ScreenController.getPanelHeightInRelation(panelHeight, 27));
        markerImage = new ImageView(this);
        markerImage.setImageResource(R.drawable.marker_top_right);
        viewRoot.addView(markerImage);
        markerImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 80);
        markerImage.getLayoutParams().width = markerImage.getLayoutParams().height;
        // A provisional spot beside the logo; updateColors or setSplashSize move it again once the
        // logo has a size.
        markerImage.setX(splashImage.getX() + splashImage.getLayoutParams().width);
        markerImage.setY(splashImage.getY() - markerImage.getLayoutParams().height);
        // Markers are edit handles, so they stay visible only in EDIT mode.
        if (appMode != EDIT) {
            markerImage.setVisibility(View.GONE);
        }
        ImageView markerBg = new ImageView(this);
        markerBg.setImageResource(R.drawable.marker_top_left);
        markerBg.setTag("colorPicker");
        viewRoot.addView(markerBg);
        markerBg.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 80);
        markerBg.getLayoutParams().width = markerBg.getLayoutParams().height;
        markerBg.setX(ScreenController.getPanelHeightInRelation(panelHeight, 10));
        markerBg.setY(ScreenController.getPanelHeightInRelation(panelHeight, 10));
        if (appMode != EDIT) {
            markerBg.setVisibility(View.GONE);
        }
        markerBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(BluxSplashActivity.this, ChooseListOfSplashTypeComponent.class);
                // Request 15 opens the background chooser; onActivityResult stores its result as
                // "splash_color" and re-renders.
                startActivityForResult(i, 15);
            }
        });
        textMarker = new ImageView(this);
        textMarker.setImageResource(R.drawable.marker_bottom_left);
        viewRoot.addView(textMarker);
        textMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 80);
        textMarker.getLayoutParams().width = textMarker.getLayoutParams().height;
        // Needs pageName's width and X/Y already set, because the text marker is placed relative
        // to them.
        updateTitleMarque();
        if (appMode != EDIT) {
            textMarker.setVisibility(View.GONE);
        }
        textMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The text chooser is launched by an implicit action and receives a JSON string
                // carrying a title and the current caption as its default.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "متن صفحه ورود");
                    jsonObject.put("default", pageName.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.choose_text.ChooseTextComponent");
                i.putExtra("data", jsonObject.toString());
                startActivityForResult(i, 16);
            }
        });
        markerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The picture chooser receives a title and mode "flat"; its result returns under
                // request 17 along with a "source" extra.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "تصویر صفحه ورود");
                    jsonObject.put("mode", "flat");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.choose_pic.ChoosePicComponent");
                i.putExtra("data", jsonObject.toString());
                startActivityForResult(i, 17);
            }
        });
        // Runs after every view exists, including markerImage, so updateColors takes the
        // edit-layout branches that test markerImage for null.
        updateColors();
        final ImageView copyright = new ImageView(this);
        byte[] imageByteArray = Base64.decode(base64CopyRightData, Base64.DEFAULT);
        copyright.setVisibility(View.GONE);
        viewRoot.addView(copyright);
        copyright.getLayoutParams().width = panelWidth;
        // The banner height keeps a 720:73 ratio to the panel width; e.g. width 1080 gives 1080 /
        // 720 * 73 = 109.5, truncated to 109.
        copyright.getLayoutParams().height = (int) (panelWidth / 720.0 * 73.0);
        copyright.setX(0);
        copyright.setY(panelHeight - copyright.getLayoutParams().height);
        // A tap opens a store details link through ACTION_VIEW, limited to one package.
        copyright.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("bazaar://details?id=ir.lorlelia.appche"));
                intent.setPackage("com.farsitel.bazaar");
                startActivity(intent);
            }
        });
        if (appMode == RELEASE) {
            try {
                // Release behavior depends on the manifest metadata string "pstr"; any exception
                // from the lookup or from the comparisons below (such as missing metadata) lands
                // in the catch, which closes the screen.
                Bundle bundle = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
                String isPurch = bundle.getString("pstr");
                // Only "nnp" loads and shows the banner; any other value leaves it GONE.
                if (isPurch.equals("nnp")) {
                    Glide.with(this).load(imageByteArray).asBitmap().into(copyright);
                    copyright.setVisibility(View.VISIBLE);
                }
                if (isPurch.equals("fmb") || isPurch.equals("pyp")) {
                    // The app id is stored first because the calls below read it back through
                    // BlockData.getAppDbId.
                    BlockData.storeAppDbId(this, dataRegister.giveItToMe("appDbId"));
                    // Captured before any request, so the stored last-connect time marks when the
                    // check began, not when it finished.
                    final long nowTime = System.currentTimeMillis();
                    long lastConnectTime = BlockData.getLastConnect(this);
                    // ask the server again when never asked or the last answer is older than a day
                    boolean ask = false;
                    // -1 means no check time has ever been stored.
                    if (lastConnectTime == -1) {
                        ask = true;
                    } else {
                        // The threshold is 1000*60*60*24 = 86,400,000 ms; e.g. a check stored 25
                        // hours ago gives 90,000,000 ms, so a new check runs.
                        if (nowTime - lastConnectTime > 1000 * 60 * 60 * 24) {
                            ask = true;
                        }
                    }
                    if (ask) {
                        // With no own id stored, the device is first submitted and the block check
                        // runs from the submit callback; in both paths the check time is stored
                        // only from the check callback.
                        if (BlockData.getMyDbId(BluxSplashActivity.this) != null) {
                            BlockComponent.checkIsBlocked(BluxSplashActivity.this, BlockData.getAppDbId(BluxSplashActivity.this), null, new OnBlockCheckedListener() {
                                @Override
                                public void onBlockChecked() {
                                    BlockData.storeLastConnect(BluxSplashActivity.this, nowTime);
                                }
                            });
                        } else {
                            BlockComponent.submitMe(BluxSplashActivity.this, BlockData.getAppDbId(BluxSplashActivity.this), new OnSubmittedMeListener() {
                                @Override
                                public void onSubmitted() {
                                    BlockComponent.checkIsBlocked(BluxSplashActivity.this, BlockData.getAppDbId(BluxSplashActivity.this), null, new OnBlockCheckedListener() {
                                        @Override
                                        public void onBlockChecked() {
                                            BlockData.storeLastConnect(BluxSplashActivity.this, nowTime);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // The activity finishes and a long toast appears; return skips scheduling the
                // timer, so the menu never opens.
                finish();
                Toast.makeText(this, "نسخه نامعتبر است", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            copyright.setVisibility(View.GONE);
        }
        // EDIT mode never leaves the splash screen on its own; DEMO and RELEASE move on after 1500
        // ms.
        if (appMode != EDIT) {
            handler = new Handler();
            handler.postDelayed(runnable, 1500);
        }
        // A "banner" extra hides all three markers, even in EDIT mode.
        if (getIntent().hasExtra("banner")) {
            textMarker.setVisibility(View.GONE);
            markerImage.setVisibility(View.GONE);
            markerBg.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler stays null in EDIT mode; removing the callback stops a pending run from opening
        // a screen after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Reads the block flag as stored at the moment it runs, which may or may not reflect a check
     * started in onCreate.
     */
    Runnable
            runnable = new Runnable() {

        @Override
        public void run() {
            String blockData = BlockData.getBlock(BluxSplashActivity.this);
            // Only the exact string "true" blocks the app; null or any other value goes straight
            // to the menu.
            if (blockData != null && blockData.equals("true")) {
                String aboutSendType = dataRegister.giveItToMe("about_send_type");
                String aboutSendValue = dataRegister.giveItToMe("about_send_value");
                Intent i = new Intent(BluxSplashActivity.this, BlockComponent.class);
                i.putExtra("appDbId", BlockData.getAppDbId(BluxSplashActivity.this));
                i.putExtra("title", "خطا");
                i.putExtra("desc", "برنامه در حال حاضر غیرفعال می باشد، در صورت وجود مشکل با پشتیبانی تماس بگیرید.\n\n" + aboutSendType + " : " + aboutSendValue);
                // Request 46542: the block screen gets the app id, a title and a message ending
                // with the support contact "type : value" from the stored about fields.
                startActivityForResult(i, 46542);
            } else {
                showMenu();
            }
        }
    };

    /**
     * True only when metadata "isActive" equals that same string; a missing package is caught, and
     * a missing bundle or key surfaces as a caught NullPointerException, both giving false.
     */
    public boolean isActive() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.getString("isActive").equals("isActive");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * A legacy background is a bare color string; any value Color.parseColor accepts counts as old
     * mode, and anything that throws, such as JSON, does not.
     */
    public static boolean isSplashBgOldMode(String storedSplashColor) {
        boolean isSplashBgOldMode = false;
        try {
            Color.parseColor(storedSplashColor);
            isSplashBgOldMode = true;
        } catch (Exception e) {
        }
        return isSplashBgOldMode;
    }

    /**
     * Reversed sense: the caption counts as old mode unless it parses as a JSON object, so plain
     * text like "Welcome" is old mode.
     */
    public static boolean isSplashTextOldMode(String storedSplashText) {
        boolean isSplashTextOldMode = true;
        try {
            new JSONObject(storedSplashText);
            isSplashTextOldMode = false;
        } catch (Exception e) {
        }
        return isSplashTextOldMode;
    }

    /**
     * Same rule as the caption: only a string that parses as a JSON object is new mode.
     */
    public static boolean isSplashImageOldMode(String storedSplashImage) {
        boolean isSplashImageOldMode = true;
        try {
            new JSONObject(storedSplashImage);
            isSplashImageOldMode = false;
        } catch (Exception e) {
        }
        return isSplashImageOldMode;
    }


    /**
     * An old-mode string is always a color; new-mode JSON maps "color", "image" and "pattern" to
     * their constants. An unknown type, or a missing "type" key (JSONException), gives -1, so
     * updateColors applies no background branch.
     */
    public static int splashBgMode(boolean isSplashBgOldMode, String storedSplashColor) {
        if (isSplashBgOldMode) {
            return COLORSPLASH;
        } else {
            try {
                JSONObject splashBgJson = new JSONObject(storedSplashColor);
                if (splashBgJson.getString("type").equals("color")) {
                    return COLORSPLASH;
                }
                if (splashBgJson.getString("type").equals("image")) {
                    return IMAGESPLASH;
                }
                if (splashBgJson.getString("type").equals("pattern")) {
                    return PATTERNSPLASH;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * New mode returns the JSON "value" field, or null when it is missing; old mode returns the
     * stored color string itself.
     */
    public static String splashBgValue(boolean isSplashBgOldMode, String storedSplashColor) {
        if (!isSplashBgOldMode) {
            try {
                JSONObject splashBgJson = new JSONObject(storedSplashColor);
                return splashBgJson.getString("value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return storedSplashColor;
        }
        return null;
    }


    /**
     * Only pattern backgrounds have a text color, kept without a leading hash; e.g. patternColor
     * "ff8800" becomes "#ff8800". Every other case gives null.
     */
    public static String splashPatternColor(boolean isSplashBgOldMode, String storedSplashColor) {
        if (!isSplashBgOldMode) {
            try {
                JSONObject splashBgJson = new JSONObject(storedSplashColor);
                if (splashBgJson.getString("type").equals("pattern")) {
                    return "#" + splashBgJson.getString("patternColor");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Only type "offline" needs a background and border; "online", "empty", an unknown type, old
     * mode and JSON errors all give false.
     */
    public static boolean isLogoNeedBg(boolean isSplashImageOldMode, String storedSplashImage) {
        if (!isSplashImageOldMode) {
            try {
                JSONObject splashImageJson = new JSONObject(storedSplashImage);
                if (splashImageJson.getString("type").equals("online")) {
                    return false;
                }
                if (splashImageJson.getString("type").equals("offline")) {
                    return true;
                }
                if (splashImageJson.getString("type").equals("empty")) {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Old mode always has a logo; JSON hides it for type "empty" or when "type" cannot be read.
     */
    public static boolean hasLogo(boolean isSplashImageOldMode, String storedSplashImage) {
        boolean hasLogo = true;
        if (!isSplashImageOldMode) {
            try {
                JSONObject splashImageJson = new JSONObject(storedSplashImage);
                if (splashImageJson.getString("type").equals("empty")) {
                    hasLogo = false;
                }
            } catch (JSONException e) {
                hasLogo = false;
                e.printStackTrace();
            }
        }
        return hasLogo;
    }


    /**
     * Mirrors hasLogo: old-mode text is always shown, while JSON with type "empty" or an
     * unreadable "type" hides it.
     */
    public static boolean hasText(boolean isSplashTextOldMode, String storedSplashText) {
        boolean hasText = true;
        if (!isSplashTextOldMode) {
            try {
                JSONObject splashTextJson = new JSONObject(storedSplashText);
                if (splashTextJson.getString("type").equals("empty")) {
                    hasText = false;
                }
            } catch (JSONException e) {
                hasText = false;
                e.printStackTrace();
            }
        }
        return hasText;
    }


    /**
     * New mode returns the JSON "value" field (null if it is missing); old mode returns the stored
     * string unchanged.
     */
    public static String logoValue(boolean isSplashImageOldMode, String storedSplashImage) {
        if (!isSplashImageOldMode) {
            try {
                JSONObject splashImageJson = new JSONObject(storedSplashImage);
                return splashImageJson.getString("value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return storedSplashImage;
        }
        return null;
    }

    /**
     * Same extraction as logoValue, applied to the caption.
     */
    public static String textValue(boolean isSplashTextOldMode, String storedSplashText) {
        if (!isSplashTextOldMode) {
            try {
                JSONObject splashTextJson = new JSONObject(storedSplashText);
                return splashTextJson.getString("value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return storedSplashText;
        }
        return null;
    }

    /**
     * Renders the whole splash from the three stored strings onto the given views. markerImage
     * doubles as a switch: non-null selects the full edit layout, null selects a compact layout
     * with a small logo inside the background strip.
     */
    public static void updateColors(int panelWidth, int panelHeight, Activity activity, String storedSplashColor, String storedSplashText, String storedSplashImage, AbsoluteLayout splashBackgroundColor, AbsoluteLayout splashBackgroundHover, ImageView splashBackgroundImage, int appMode, DataRegister dataRegister, String path, RoundedImageView splashImage, TextView pageName, AbsoluteLayout splashImageBorder, ImageView markerImage) {

        // Every parsed value is computed up front, so each later branch only tests flags and mode
        // numbers.
        boolean isSplashBgOldMode = isSplashBgOldMode(storedSplashColor);
        boolean isSplashTextOldMode = isSplashTextOldMode(storedSplashText);
        boolean isSplashImageOldMode = isSplashImageOldMode(storedSplashImage);
        int splashBackgroundMode = splashBgMode(isSplashBgOldMode, storedSplashColor);
        String splashBackgroundValue = splashBgValue(isSplashBgOldMode, storedSplashColor);
        String patternColor = splashPatternColor(isSplashBgOldMode, storedSplashColor);
        boolean isLogoNeedBg = isLogoNeedBg(isSplashImageOldMode, storedSplashImage);
        boolean hasLogo = hasLogo(isSplashImageOldMode, storedSplashImage);
        String logoValue = logoValue(isSplashImageOldMode, storedSplashImage);
        boolean hasText = hasText(isSplashTextOldMode, storedSplashText);
        String textValue = textValue(isSplashTextOldMode, storedSplashText);

        // A color background shows only the color layer and hides the image and its overlay.
        if (splashBackgroundMode == COLORSPLASH) {
            int selectedColor = Color.parseColor(splashBackgroundValue);
            splashBackgroundColor.setBackgroundColor(selectedColor);
            splashBackgroundColor.setVisibility(View.VISIBLE);
            splashBackgroundHover.setVisibility(View.GONE);
            splashBackgroundImage.setVisibility(View.GONE);
        }
        // Outside RELEASE, a cached file under path/images is preferred; otherwise the image loads
        // from its URI and is handed to BitmapUtils to cache. RELEASE loads the cached file name
        // from the app's assets images folder.
        if (splashBackgroundMode == IMAGESPLASH) {
            splashBackgroundColor.setVisibility(View.GONE);
            splashBackgroundImage.setVisibility(View.VISIBLE);
            splashBackgroundHover.setVisibility(View.VISIBLE);
            if (appMode != RELEASE) {
                String cachedImage = dataRegister.giveCacheToMe(splashBackgroundValue);
                if (cachedImage != null) {
                    Picasso.with(activity).load(UriUtils.getUriFromStorage(path + "images/" + cachedImage)).into(splashBackgroundImage);
                } else {
                    Picasso.with(activity).load(Uri.parse(splashBackgroundValue)).into(splashBackgroundImage);
                    BitmapUtils.storeItInImages(activity, dataRegister, splashBackgroundValue, path);
                }
            } else {
                Picasso.with(activity).load(Uri.parse("file:///android_asset/images/" + dataRegister.giveCacheToMe(splashBackgroundValue))).into(splashBackgroundImage);
            }
        }
        // Same loading as image backgrounds, but with no dark overlay; the text color comes from
        // patternColor instead.
        if (splashBackgroundMode == PATTERNSPLASH) {
            splashBackgroundColor.setVisibility(View.GONE);
            splashBackgroundImage.setVisibility(View.VISIBLE);
            splashBackgroundHover.setVisibility(View.GONE);
            if (appMode != RELEASE) {
                String cachedImage = dataRegister.giveCacheToMe(splashBackgroundValue);
                if (cachedImage != null) {
                    Picasso.with(activity).load(UriUtils.getUriFromStorage(path + "images/" + cachedImage)).into(splashBackgroundImage);
                } else {
                    Picasso.with(activity).load(Uri.parse(splashBackgroundValue)).into(splashBackgroundImage);
                    BitmapUtils.storeItInImages(activity, dataRegister, splashBackgroundValue, path);
                }
            } else {
                Picasso.with(activity).load(Uri.parse("file:///android_asset/images/" + dataRegister.giveCacheToMe(splashBackgroundValue))).into(splashBackgroundImage);
            }
        }

        // With neither logo nor text, the overlay is hidden too, so only the plain background
        // remains.
        if (!hasLogo && !hasText) {
            splashBackgroundHover.setVisibility(View.GONE);
            pageName.setVisibility(View.GONE);
            splashImage.setVisibility(View.GONE);
            splashImageBorder.setVisibility(View.GONE);
        } else {
            if (!hasText) {
                pageName.setVisibility(View.GONE);
            } else {
                pageName.setVisibility(View.VISIBLE);
                // The stored text is applied only in the full layout; with a null markerImage the
                // caption keeps whatever text it already had.
                if (markerImage != null) {
                    pageName.setText(textValue);
                }
                if (splashBackgroundMode == IMAGESPLASH) {
                    pageName.setTextColor(whiteColor);
                }
                // On a color background the text color comes from DisplayUtils.calcForgroundColor
                // applied to the background value; image backgrounds use white and pattern
                // backgrounds use patternColor.
                if (splashBackgroundMode == COLORSPLASH) {
                    int calColor = DisplayUtils.calcForgroundColor(splashBackgroundValue);
                    pageName.setTextColor(calColor);
                }
                if (splashBackgroundMode == PATTERNSPLASH) {
                    pageName.setTextColor(Color.parseColor(patternColor));
                }

            }

            if (!hasLogo) {
                splashImage.setVisibility(View.GONE);
                splashImageBorder.setVisibility(View.GONE);
            } else {
                splashImage.setVisibility(View.VISIBLE);
                splashImageBorder.setVisibility(View.GONE);
                // An "offline" logo is shown untinted with a colored frame matching the text color
                // rule. The separate border view ends GONE, and the frame is drawn through the
                // RoundedImageView border settings.
                if (isLogoNeedBg) {
                    splashImage.setColorFilter(null);
                    splashImageBorder.setVisibility(View.VISIBLE);
                    if (splashBackgroundMode == IMAGESPLASH) {
                        splashImageBorder.setBackgroundColor(whiteColor);
                        splashImage.setBorderColor(whiteColor);
                    }
                    if (splashBackgroundMode == COLORSPLASH) {
                        int calColor = DisplayUtils.calcForgroundColor(splashBackgroundValue);
                        splashImageBorder.setBackgroundColor(calColor);
                        splashImage.setBorderColor(calColor);
                    }
                    if (splashBackgroundMode == PATTERNSPLASH) {
                        splashImageBorder.setBackgroundColor(Color.parseColor(patternColor));
                        splashImage.setBorderColor(Color.parseColor(patternColor));
                    }
                    splashImage.setHasBorder(true);
                    splashImage.setNeedChange(true);
                    splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    splashImageBorder.setVisibility(View.GONE);
                    // In the compact layout this path hides the logo and widens the caption by the
                    // ScreenController value for 50 instead of loading the image.
                    if (markerImage != null) {
                        handleShowLogo(panelWidth, panelHeight, activity, logoValue, dataRegister, appMode, splashImage, splashBackgroundColor, path, splashImageBorder, markerImage);
                    } else {
                        if (splashImage.getParent() != null) {
                            splashImage.setVisibility(View.GONE);
                            ViewGroup.LayoutParams layoutParams = pageName.getLayoutParams();
                            layoutParams.width = (int) (layoutParams.width + ScreenController.getPanelHeightInRelation(panelHeight, 50));
                        }
                    }
                } else {
                    // A flat logo keeps a 108:128 box; e.g. height 256 gives width 256 * 108 / 128
                    // = 216. Its bottom sits at the vertical center.
                    if (markerImage != null) {
                        splashImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 128);
                        splashImage.getLayoutParams().width = (int) ((splashImage.getLayoutParams().height * 108.0) / 128.0);
                        splashImage.setX((panelWidth / 2) - (splashImage.getLayoutParams().width / 2));
                        splashImage.setY((panelHeight / 2) - (splashImage.getLayoutParams().height));
                    }
                    if (markerImage != null) {
                        markerImage.setX(splashImage.getX() + splashImage.getLayoutParams().width);
                        markerImage.setY(splashImage.getY() - markerImage.getLayoutParams().height);
                    }
                    if (splashBackgroundMode == IMAGESPLASH) {
                        splashImage.setColorFilter(whiteColor);
                    }
                    if (splashBackgroundMode == COLORSPLASH) {
                        int calColor = DisplayUtils.calcForgroundColor(splashBackgroundValue);
                        splashImage.setColorFilter(calColor);
                    }
                    if (splashBackgroundMode == PATTERNSPLASH) {
                        splashImage.setColorFilter(Color.parseColor(patternColor));
                    }
                    splashImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Outside RELEASE the logo loads from its URI and is cached for later runs;
                    // RELEASE reads the cached name from assets.
                    if (appMode != RELEASE) {
                        Picasso.with(activity).load(Uri.parse(logoValue)).into(splashImage);
                        BitmapUtils.storeItInImages(activity, dataRegister, logoValue, path);
                    } else {
                        Picasso.with(activity).load(Uri.parse("file:///android_asset/images/" + dataRegister.giveCacheToMe(logoValue))).into(splashImage);
                    }
                    // Clears the border state that the offline branch may have set earlier, so
                    // switching logo kinds re-renders cleanly.
                    splashImage.setNeedChange(false);
                    splashImage.setHasBorder(false);
                }
            }
        }

    }

    /**
     * Finds the logo bounds and sizes the views before Picasso loads the logo, using three
     * sources: a cached file or asset outside RELEASE, an asynchronous download when nothing is
     * cached yet, or bundled assets in RELEASE.
     */
    public static void handleShowLogo(final int panelWidth, final int panelHeight, final Activity activity, String imagePath, DataRegister dataRegister, int appMode, final RoundedImageView splashImage, final AbsoluteLayout splashBackgroundColor, String path, final AbsoluteLayout splashImageBorder, final ImageView markerImage) {
        final String cacheFileName = dataRegister.giveCacheToMe(imagePath);
        if (appMode != RELEASE) {
            if (cacheFileName != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds fills only outWidth and outHeight without allocating a
                // bitmap, which is all setSplashSize needs.
                options.inJustDecodeBounds = true;
                if (Urichecker.isAssetsUri(imagePath)) {
                    AssetManager assetManager = activity.getAssets();
                    // AssetManager.open takes a path relative to assets, so the URI prefix is
                    // stripped; try-with-resources closes the stream.
                    try (InputStream istr = assetManager.open(imagePath.replace("file:///android_asset/", ""))) {
                        BitmapFactory.decodeStream(istr, null, options);
                        setSplashSize(panelWidth, panelHeight, options, splashImage, splashBackgroundColor, splashImageBorder, markerImage);
                        Picasso.with(activity).load(Uri.parse(imagePath)).into(splashImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    String cacheFilePath = path + "images/" + cacheFileName;
                    BitmapFactory.decodeFile(cacheFilePath, options);
                    setSplashSize(panelWidth, panelHeight, options, splashImage, splashBackgroundColor, splashImageBorder, markerImage);
                    Picasso.with(activity).load(UriUtils.getUriFromStorage(cacheFilePath)).into(splashImage);
                }
            } else {
                // With no cache entry yet, the image is stored first, and sizing and loading
                // happen later in the callback from the saved file path.
                BitmapUtils.storeItInImagesBitmapSplash(activity, dataRegister, imagePath, path, new CacheReadyListener() {
                    @Override
                    public void onImageReady(String sdPath) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(sdPath, options);
                        setSplashSize(panelWidth, panelHeight, options, splashImage, splashBackgroundColor, splashImageBorder, markerImage);
                        Picasso.with(activity).load(UriUtils.getUriFromStorage(sdPath)).into(splashImage);
                    }
                });
            }
        } else {
            // If the asset cannot be opened, the exception is only logged and sizing still runs
            // with the options as they are.
            String assetsaPath = "file:///android_asset/images/" + dataRegister.giveCacheToMe(imagePath);
            AssetManager assetManager = activity.getAssets();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream istr = assetManager.open(assetsaPath.replace("file:///android_asset/", ""))) {
                BitmapFactory.decodeStream(istr, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
            setSplashSize(panelWidth, panelHeight, options, splashImage, splashBackgroundColor, splashImageBorder, markerImage);
            Picasso.with(activity).load(Uri.parse(assetsaPath)).into(splashImage);
        }
    }

    /**
     * Sizes and centers the logo, its border view and the edit marker from decoded bounds;
     * markerImage null selects the smaller compact geometry.
     */
    public static void setSplashSize(int panelWidth, int panelHeight, BitmapFactory.Options options, RoundedImageView splashImage, AbsoluteLayout splashBackgroundColor, AbsoluteLayout splashImageBorder, ImageView markerImage) {
        float borderGap;
        if (markerImage != null) {
            splashImage.setRadius(ScreenController.getPanelHeightInRelation(panelHeight, 30));
            splashImage.setBorderWidth(ScreenController.getPanelHeightInRelation(panelHeight, 5));
            // Either branch produces a square whose side is the ScreenController value for 165, so
            // the bounds only decide which field is set first.
            if (options.outWidth >= options.outHeight) {
                splashImage.getLayoutParams().width = (int) (ScreenController.getPanelHeightInRelation(panelHeight, 165));
                splashImage.getLayoutParams().height = splashImage.getLayoutParams().width;
            } else {
                splashImage.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight, 165));
                splashImage.getLayoutParams().width = splashImage.getLayoutParams().height;
            }
            // The border is the square plus one gap per side, and its bottom sits at the center;
            // e.g. height 1920, side 330, gap 10 give border 350, logo Y = 960-330-10 = 620,
            // border Y = 960-350 = 610, so the logo is inset by 10 px.
            borderGap = ScreenController.getPanelHeightInRelation(panelHeight, 5);
            splashImageBorder.getLayoutParams().width = (int) (splashImage.getLayoutParams().width + borderGap * 2);
            splashImageBorder.getLayoutParams().height = (int) (splashImage.getLayoutParams().height + borderGap * 2);
            splashImage.setX((panelWidth / 2) - (splashImage.getLayoutParams().width / 2));
            splashImage.setY((panelHeight / 2) - (splashImage.getLayoutParams().height) - borderGap);
            splashImageBorder.setX((panelWidth / 2) - (splashImageBorder.getLayoutParams().width / 2));
            splashImageBorder.setY((panelHeight / 2) - (splashImageBorder.getLayoutParams().height));
            markerImage.setX(splashImage.getX() + splashImage.getLayoutParams().width);
            // The marker sits just above the logo's top-right corner, raised by the same gap as
            // the border.
            markerImage.setY(splashImage.getY() - markerImage.getLayoutParams().height - borderGap);
        } else {
            // The compact layout runs only when the logo is attached to a parent; its X is left as
            // it is and only Y is centered.
            if (splashImage.getParent() != null) {

                splashImage.setRadius(ScreenController.getPanelHeightInRelation(panelHeight, 7));
                splashImage.setBorderWidth(ScreenController.getPanelHeightInRelation(panelHeight, 2));
                splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (options.outWidth >= options.outHeight) {
                    splashImage.getLayoutParams().width = (int) (ScreenController.getPanelHeightInRelation(panelHeight, 35));
                    splashImage.getLayoutParams().height = splashImage.getLayoutParams().width;
                } else {
                    splashImage.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight, 35));
                    splashImage.getLayoutParams().width = splashImage.getLayoutParams().height;
                }
                borderGap = ScreenController.getPanelHeightInRelation(panelHeight, 2);
                // The logo is centered vertically within the background layer's height rather than
                // the panel's.
                splashImage.setY((splashBackgroundColor.getLayoutParams().height / 2) - (splashImage.getLayoutParams().height / 2));
                splashImageBorder.getLayoutParams().width = (int) (splashImage.getLayoutParams().width + borderGap * 2);
                splashImageBorder.getLayoutParams().height = (int) (splashImage.getLayoutParams().height + borderGap * 2);
                splashImageBorder.setX(splashImage.getX() + (splashImage.getLayoutParams().width / 2) - (splashImageBorder.getLayoutParams().width / 2));
                splashImageBorder.setY((splashBackgroundColor.getLayoutParams().height / 2) - (splashImageBorder.getLayoutParams().height / 2));
            }
        }
    }

    /**
     * In RELEASE the menu gets a "release" marker; in the other modes it gets the appId. Both get
     * the data path.
     */
    public void showMenu() {
        Intent i = new Intent(BluxSplashActivity.this, BluxMenuActivity.class);
        i.putExtra("path", path);
        if (appMode == RELEASE) {
            i.putExtra("release", "release");
        } else {
            i.putExtra("appId", appId);
        }
        startActivity(i);
        // The splash finishes, so going back from the menu does not return to it.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String resultData = data.getExtras().getString("data");
            if (requestCode == 15) {
                // The raw chooser result is stored as is, so it must be one of the forms
                // isSplashBgOldMode or splashBgMode understand.
                dataRegister.storeItForMe("splash_color", resultData);
                storedSplashColor = resultData;
                updateColors();
            }
            if (requestCode == 16) {
                // The caption is stored as plain text, which isSplashTextOldMode later treats as
                // old mode unless it happens to be a JSON object.
                storedSplashText = resultData;
                pageName.setText(resultData);
                pageName.requestLayout();
                pageName.invalidate();
                pageName.measure(0, 0);
                // Same clamp and centering as in onCreate, repeated because the new text has a
                // different width.
                if (pageName.getMeasuredWidth() < fixWidth) {
                    pageName.getLayoutParams().width = pageName.getMeasuredWidth();
                } else {
                    pageName.getLayoutParams().width = fixWidth;
                }
                pageName.setX((panelWidth / 2) - (pageName.getLayoutParams().width / 2));
                updateTitleMarque();
                dataRegister.storeItForMe("splash_text", resultData);
            }
            if (requestCode == 46542) {
                showMenu();
            }
            if (requestCode == 17) {
                String picSource = data.getExtras().getString("source");
                JSONObject jsonObject = new JSONObject();
                try {
                    // Gallery and web pictures become "offline" logos, which get a frame; any
                    // other source becomes "online", drawn flat and tinted.
                    if (picSource.equals("gallery") || picSource.equals("web")) {
                        jsonObject.put("type", "offline");
                    } else {
                        jsonObject.put("type", "online");
                    }
                    jsonObject.put("value", resultData);
                    storedSplashImage = jsonObject.toString();
                    dataRegister.storeItForMe("splash_image", storedSplashImage);
                    dataRegister.storeItForMe("splash_source", picSource);
                    updateColors();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (resultCode == RESULT_CANCELED) {
            // Leaving the block screen without RESULT_OK closes the splash, so the menu is never
            // reached.
            if (requestCode == 46542) {
                finish();
            }
        }
    }

    public void updateColors() {
        // Passes the current fields, including the non-null markerImage, so the full edit layout
        // is rendered.
        updateColors(panelWidth, panelHeight, this, storedSplashColor, storedSplashText, storedSplashImage, splashBackgroundColor, splashBackgroundHover, splashBackgroundImage, appMode, dataRegister, path, splashImage, pageName, splashImageBorder, markerImage);
    }

    public void updateTitleMarque() {
        // The caption is re-measured with its layout width as an upper bound and unbounded height,
        // so wrapped lines count toward the height.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(pageName.getLayoutParams().width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        pageName.measure(widthMeasureSpec, heightMeasureSpec);
        textMarker.setX(pageName.getX() - textMarker.getLayoutParams().width);
        // The text marker sits just left of the caption and level with its bottom edge.
        textMarker.setY((pageName.getY() + pageName.getMeasuredHeight()));
    }
}
