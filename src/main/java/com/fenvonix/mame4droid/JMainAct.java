/*
 * Runs the home screen of an arcade emulator. It shows a splash layer first, then a tabbed home
 * screen, and finally the emulator frame, and `screenState` (0, 1, 2) with `updateScreen` decides
 * which layer is visible. The home screen has three tabs: a paged grid of games fetched from a
 * server, a list of roms found in the local roms directory, and a settings panel. Background
 * threads (`ServerWorker`, `DownloadTask`, `UpdateTask`, `GameListLoader`) never touch views. They
 * send `Message`s whose `arg1` code `handleUiMessage` dispatches on the UI thread, and the
 * activity sends request codes the other way through `serverWorker.getHandler()`. Three
 * `GridAdapter`s hold the previous, current and next grid pages, and `switchPage` rotates their
 * entries between them. `initData` must run before anything uses `serverWorker` or
 * `gameListAdapter`.
 */
package com.fenvonix.mame4droid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvonix.mame4droid.bluetooth.BluetoothController;
import com.fenvonix.mame4droid.bluetooth.ControlSettings;
import com.fenvonix.mame4droid.bluetooth.EmulatorDialogs;
import com.fenvonix.mame4droid.bluetooth.Preferences;
import com.fenvonix.mame4droid.input.ControlLayout;
import com.fenvonix.mame4droid.input.TouchController;
import com.fenvonix.mame4droid.input.TouchFactory;
import com.fenvonix.mame4droid.views.EmulatorView;
import com.fenvonix.mame4droid.views.FilterView;
import com.fenvonix.mame4droid.views.InputView;
import com.umeng.b.b;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;
import net.youmi.android.spot.SpotManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles item clicks for both the online grid and the local list, and tab changes from the top
 * radio bar.
 */
public class JMainAct extends Activity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{

	/**
	 * Display size captured once in `onCreate`. Every layout size is scaled from a 1920x1080
	 * reference, for example a tab button on a 1280-wide screen gets 1280*300/1920 = 200 pixels.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * When false, arriving icons are stored on their entries but the grid is not redrawn.
	 */
	public boolean gridVisible = true;

	/**
	 * Bitmap shown on the ad screen. `showAdScreen` recycles the previous one before decoding the
	 * next, so only one is held at a time.
	 */
	private Bitmap adBitmap = null;
	private ImageView adImage = null;
	/**
	 * Zero-based index of the page held in `gridAdapter`. Server offsets are derived as
	 * `pageIndex*18`.
	 */
	public int pageIndex = 0;
	/**
	 * Thumbnail size computed in `onCreate` and handed to `ServerWorker` so it can size icons.
	 */
	int thumbWidth = 0;
	int thumbHeight = 0;
	/**
	 * Row size for list entries, computed in `onCreate` with a 60-pixel minimum height.
	 */
	int rowWidth = 0;
	int rowHeight = 0;

	/**
	 * Current grid page; `prevGridAdapter` and `nextGridAdapter` hold the neighbouring pages. All
	 * three are created together in `parseAppList` when `loadStage` is 1, and each entry lives in
	 * exactly one of them.
	 */
	public GridAdapter gridAdapter = null;
	private GridAdapter prevGridAdapter = null;

	private GridAdapter nextGridAdapter = null;

	private RadioGroup buttonGroup;
	private RadioGroup scalingGroup;


	ProgressBar dlgBar;
	TextView dlgTip;
	Button micButton;
	ProgressBar micProgress;
	private ScrollView settingsScroll;
	TextView micText;
	CheckBox vibrateCheckBox;
	CheckBox volCheckBox;
	CheckBox goodImgCheckBox;
	CheckBox mzCheckBox;

	/**
	 * Local rom entries rebuilt by `loadLocalRoms`. `showAppDialog` indexes it with the clicked
	 * list position.
	 */
	ArrayList romList = new ArrayList(50);
	/**
	 * Read by the download and progress code. It is set from the grid click or by the update
	 * branch of `handleUiMessage`.
	 */
	AppEntry currentApp = null; //点进去的app

	/**
	 * Entry that `deleteSelectedRom` removes from disk.
	 */
	AppEntry selectedApp;  //选中的app

	AbsoluteLayout gridContainer;
	ListView gameList;

	AlertDialog.Builder deleteDialogBuilder;

	/**
	 * Chooses where the next server page goes in `parseAppList`: 0 ignores responses, 1 rebuilds
	 * all three adapters, 2 fills the next page, 3 fills the previous page. It is reset to 0 after
	 * every parse.
	 */
	int loadStage = 0;

	private int webState = 0;

	GameListAdapter gameListAdapter;
	/**
	 * Set when a grid item is clicked. While true, `onDelayedRun` does no scroll-driven page
	 * switching.
	 */
	boolean fromGrid = false;

	/**
	 * Scroll positions compared in `onDelayedRun` to decide which way to page the grid.
	 */
	int lastScroll;
	int currentScroll;

	ServerWorker serverWorker = null;

	AlertDialog.Builder modeDialogBuilder = null;
	Dialog mzDialog;
	Dialog progressDialog;
	Dialog appDialog;

	/**
	 * Earliest time the next progress message may be sent. Each send moves it 500 ms ahead, which
	 * throttles UI updates during downloads.
	 */
	private long lastProgressTime;

	Button dlgBtn4;
	RelativeLayout dlgLayout1;
	RelativeLayout dlgLayout2;
	RelativeLayout dlgLayout3;

	GridView gridView;

	/**
	 * Decides whether the grid placeholder shows the login button or the progress spinner.
	 */
	boolean loggedIn = false;
	private AlertDialog.Builder optionsBuilder = null;

	private AlertDialog.Builder aboutBuilder = null;

	/**
	 * When "1", starting or exiting a game goes through the ad screen instead of running or
	 * returning directly.
	 */
	String adMode = null;
	String currentRom;
	/**
	 * 1 while the ad screen stands between the game and the home screen. The next non-menu key
	 * returns home and clears it, as does `runEmulator`.
	 */
	int pendingResume = 0;
	String gameTitle = "";
	AlertDialog.Builder controlsDialogBuilder = null;
	private AlertDialog.Builder extraBuilder = null;

	RelativeLayout micPanel;
	private AlertDialog ipMenuDialog = null;
	private AlertDialog keyMenuDialog = null;
	/**
	 * One-based scaling mode loaded from prefs in `onCreate`. `showScaleDialog` preselects choice
	 * `scaleMode - 1`.
	 */
	int scaleMode = 5;
	/**
	 * Which menu dialog is up (1 key menu, 2 in-game menu). Each show method checks it so the same
	 * dialog is not shown twice.
	 */
	public int menuShown =0;

	BluetoothController bluetoothController = null;
	private UpdateTask updateTask = null;
	Handler uiHandler = null;

	public static FilterView getFilter()
	{
		return null;
	}

	/**
	 * Saves the mode, then re-applies control settings so the stored value takes effect.
	 */
	public final void setScalingMode(int mode)
	{
		this.prefs.putInt("PREF_LANDSCAPE_SCALING_MODE_2", mode);
		this.controlSettings.apply();
	}

	/**
	 * Moves the grid one page by rotating entries through the three adapters, and returns true
	 * only when a page actually changed. Right needs a non-empty next page: the old previous
	 * page's icons are recycled, current moves to previous, next moves to current, and the page
	 * after the new current one is requested with `loadStage` 2. Left mirrors this and requests
	 * the page before only when one exists.
	 */
	final boolean switchPage(int keyCode)
	{
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			if (nextGridAdapter.items.size() > 0)
			{

				// The previous page's entries are dropped here and no other adapter holds them, so
				// their icons can be recycled before clearing.
				for (int i = 0; i < prevGridAdapter.items.size(); i++)
				{
					AppEntry appEntry = (AppEntry) prevGridAdapter.items.get(i);
					if (appEntry.icon != null) appEntry.icon.recycle();
				}
				prevGridAdapter.items.clear();

				for (int i = 0; i < gridAdapter.items.size(); i++)
				{
					AppEntry appEntry = (AppEntry) gridAdapter.items.get(i);
					prevGridAdapter.items.add(appEntry);
				}
				gridAdapter.items.clear();

				for (int i = 0; i < nextGridAdapter.items.size(); i++)
				{
					AppEntry appEntry = (AppEntry) nextGridAdapter.items.get(i);
					gridAdapter.items.add(appEntry);
				}
				nextGridAdapter.items.clear();
				// Rebinds the grid on the UI thread; the adapter contents have already been
				// swapped in place.
				Message adapterMsg = Message.obtain();
				adapterMsg.arg1 = 2;
				uiHandler.sendMessage(adapterMsg);

				// Increment first so the request targets the new neighbour. For example, going
				// from page 0 to 1 asks for 18 entries from offset (1+1)*18 = 36.
				pageIndex++;
				loadStage = 2;
				Message msg = Message.obtain();
				msg.arg1 = 2;
				msg.arg2 = 18;
				msg.what = (pageIndex + 1) * 18;

				serverWorker.getHandler().sendMessage(msg);
				return true;
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			if (prevGridAdapter.items.size() > 0)
			{
				// Mirror of the right-hand case: the next page is discarded, so its icons are
				// recycled.
				for (int i = 0; i < nextGridAdapter.items.size(); i++)
				{
					AppEntry appEntry = (AppEntry) nextGridAdapter.items.get(i);
					if (appEntry.icon != null) appEntry.icon.recycle();
				}
				nextGridAdapter.items.clear();

				for (int i = 0; i < gridAdapter.items.size(); i++)
				{
					AppEntry appEntry = (AppEntry) gridAdapter.items.get(i);
					nextGridAdapter.items.add(appEntry);
				}
				gridAdapter.items.clear();

				for (int i = 0; i < prevGridAdapter.items.size(); i++)
				{
					AppEntry appEntry = (AppEntry) prevGridAdapter.items.get(i);
					gridAdapter.items.add(appEntry);
				}
				prevGridAdapter.items.clear();
				Message adapterMsg = Message.obtain();
				adapterMsg.arg1 = 2;
				uiHandler.sendMessage(adapterMsg);

				pageIndex--;
				// On page 0 there is no earlier page to prefetch, so `prevGridAdapter` stays empty
				// and a further left move does nothing. For example, going from page 2 to 1
				// requests offset (1-1)*18 = 0.
				if (pageIndex > 0)
				{
					Message msg = Message.obtain();
					msg.arg1 = 2;
					msg.arg2 = 18;
					msg.what = (pageIndex - 1) * 18;

					loadStage = 3;
					serverWorker.getHandler().sendMessage(msg);
				}
				return true;
			}

		}
		return false;

	}

	protected View emulatorView = null;

	protected InputView inputView = null;


	protected ControlSettings controlSettings = null;		//设置控制参数的地方	
	protected Preferences prefs = null;
	protected EmulatorDialogs dialogs = null;
	protected TouchController touchController = null;



	public final EmulatorDialogs getDialogs()
	{
		return dialogs;
	}

	public final View getEmulatorView()
	{
		return emulatorView;
	}

	public final InputView getInputView()
	{
		return inputView;
	}


	public final TouchController getTouchController()
	{
		return touchController;
	}


	/**
	 * Builds the in-game menu once and caches it. The IP in the title is read only when the dialog
	 * is first built.
	 */
	public final void showMenu()
	{
		if (null == this.ipMenuDialog)
		{
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			dlgBuilder.setTitle("本机IP:"+Emulator.GetMyIP())
			.setCancelable(true)
			.setOnCancelListener(new DialogCancelListener(this))
			.setIcon(android.R.drawable.ic_dialog_info);
			dlgBuilder.setItems(new String[] {"改变游戏显示尺寸", "调整按钮位置", "返回游戏"}, new MenuItemListener(this));

			
			this.ipMenuDialog = dlgBuilder.create();
		}
		// `menuShown` is set before showing, so a repeated call while this menu is up is ignored.
		if (menuShown != 2)
		{
			menuShown = 2;
			this.ipMenuDialog.show();
		}
	}

	/**
	 * Ends the running game. In ad mode a game in progress is replaced by the ad screen with
	 * `pendingResume` set; otherwise it returns to the home screen. Outside the game state the
	 * activity finishes.
	 */
	public final void onEmulatorExit()
	{
		Emulator.GameEnd();
		// `adMode` is non-null here because `onCreate` sets it.
		if (this.adMode.compareTo("1")==0)
		{
			if(screenState  == 2)
			{
				inputView.setVisibility(View.INVISIBLE);
				emulatorView.setVisibility(View.INVISIBLE);
				pendingResume = 1;
				showAdScreen();
			}
			else
			{
				this.finish();
			}
		}
		else
		{
			if(screenState  == 2)
			{
				screenState = 1;
				updateScreen();
			}
			else
			{
				this.finish();
			}
		}
	}

	public final Handler getHandler()
	{
		return uiHandler;
	}

	/**
	 * Returns "e" outside the game, or "i;" plus the title in game, for example "i;Street
	 * Fighter".
	 */
	public final String getState()
	{
		if (screenState != 2)
		{
			return "e";
		}
		return "i;" + this.gameTitle;
	}

	/**
	 * Shows the panel for the chosen tab and hides the others. It is also called directly with a
	 * null group from `updateScreen` and `handleMenuItem`, so it must not use `group`.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		if (checkedId == R.id.barbtn1)
		{
			tabState = 0;

			gameList.setVisibility(View.INVISIBLE);
			settingsScroll.setVisibility(View.INVISIBLE);
			// `gridState` 1 means no grid page has arrived yet, so the mic panel stands in: a
			// spinner if logged in (a request is pending), otherwise the login button.
			if (gridState == 1)
			{
				micPanel.setVisibility(View.VISIBLE);
				gridContainer.setVisibility(View.INVISIBLE);
				if (this.loggedIn)
				{
					micButton.setVisibility(View.INVISIBLE);
					micProgress.setVisibility(View.VISIBLE);
					micText.setVisibility(View.VISIBLE);
				}
				else
				{
					micButton.setVisibility(View.VISIBLE);
					micProgress.setVisibility(View.INVISIBLE);
					micText.setVisibility(View.INVISIBLE);
				}

				micPanel.requestFocus();


			} 
			else if (gridState == 0)
			{
				micPanel.setVisibility(View.INVISIBLE);
				gridContainer.setVisibility(View.VISIBLE);
				// Gives the grid a selection so D-pad focus has somewhere to land.
				if(this.gridAdapter.getCount()>0 && gridView.getSelectedItemPosition() == -1)  {gridView.setSelection(0);}
				gridView.requestFocus();
			}
		}
		else if (checkedId == R.id.barbtn2)
		{
			tabState = 1;


			gridContainer.setVisibility(View.INVISIBLE);
			settingsScroll.setVisibility(View.INVISIBLE);

			// `listReady` is set after a finished download, meaning the local list is stale. It is
			// reloaded on a thread while the spinner shows, and message 100 later shows the list
			// and clears the flag.
			if (this.listReady)
			{
				micPanel.setVisibility(View.VISIBLE);
				micButton.setVisibility(View.INVISIBLE);
				micProgress.setVisibility(View.VISIBLE);
				micText.setVisibility(View.VISIBLE);
				gameList.setVisibility(View.INVISIBLE);
				micPanel.requestFocus();
				listThread = new Thread(new GameListLoader(this));
				listThread.start();					
			}
			else
			{
				micPanel.setVisibility(View.INVISIBLE);
				gameList.setVisibility(View.VISIBLE);
				gameList.requestFocus();

			}

		}
		else if (checkedId == R.id.barbtn3)
		{
			gridContainer.setVisibility(View.INVISIBLE);
			micPanel.setVisibility(View.INVISIBLE);
			gameList.setVisibility(View.INVISIBLE);
			settingsScroll.setVisibility(View.VISIBLE);
		}


	}	

	/**
	 * Returns the display name stored in `mext/<name>.nam`. A missing file, read error or close
	 * error falls back to the rom base name. Only one read of at most 512 bytes is made, decoded
	 * with the platform default charset.
	 */
	private String readGameName(String name)
	{
		FileInputStream inStream = null;
		
		
		try
		{
			inStream = new FileInputStream(this.prefs.getRomsDir()+"mext/"+name+".nam");
		} catch (FileNotFoundException e1)
		{
			Log.e(this.toString(), e1.toString());
			return name;
		}
		
		// A single read: names longer than 512 bytes are cut off.
		byte[] buffer = new byte[512];
		int count;
		try
		{
			count = inStream.read(buffer);
		} catch (IOException e)
		{
			Log.e(this.toString(), e.toString());
			return name;
		}
		try
		{
			inStream.close();
		} catch (IOException e)
		{
			Log.e(this.toString(), e.toString());
			return name;
		}
		
		
		
		// only the bytes actually read hold the name
		return new String(buffer, 0, count < 0 ? 0 : count);
		    
	}

	/**
	 * Opens the download dialog for a game. With `forceState` 0 the entry is taken from the
	 * current grid page at `index`; with 1 the caller has already set `currentApp` and `index` is
	 * ignored. `dialogMode` is kept for `downloadGame`, which writes the extra files only in mode
	 * 0.
	 */
	final void showGameDialog(final int index, int forceState)
	{
		dialogMode = forceState;
		if (dialogMode == 0)
			currentApp = (AppEntry) gridAdapter.items.get(index);
		LayoutInflater factory = LayoutInflater.from(this);
		View v = factory.inflate(R.layout.dlg1, null);

		dlgTip = (TextView) v.findViewById(R.id.dlg1_tip);
		// Text scales with screen height with a floor: 1080 gives 30, 720 gives 20, and anything
		// smaller is held at 20.
		int textSize = screenHeight*30/1080;
		if (textSize < 20)
			textSize = 20;
		dlgTip.setTextSize(textSize);

		dlgBar = (ProgressBar) v.findViewById(R.id.dlg1_bar);
		dlgLayout1 = (RelativeLayout) v.findViewById(R.id.dlg1_ll1);
		dlgLayout2 = (RelativeLayout) v.findViewById(R.id.dlg1_ll2);
		dlgLayout3 = (RelativeLayout) v.findViewById(R.id.dlg1_ll3);

		ImageView iv = (ImageView) v.findViewById(R.id.dlg1_img);
		iv.setImageBitmap(currentApp.icon);

		TextView dlgTxt = (TextView) v.findViewById(R.id.dlg1_txt);

		int txtSize = screenHeight*24/1080;
		if (txtSize < 15)
			txtSize = 15;
		dlgTxt.setTextSize(txtSize);

		String strSummary = this.getString(R.string.str_dlg_summary_bs);
		dlgTxt.setText(strSummary);

		int btnWidth;				 			
		Button btnStart = (Button) v.findViewById(R.id.dlg1_btn1);			
		RelativeLayout.LayoutParams btnparam = (RelativeLayout.LayoutParams) btnStart.getLayoutParams();
		// Buttons take a quarter of the screen width, for example 1280*200/800 = 320.
		btnWidth = 200*screenWidth/800;
		btnparam.width = btnWidth;
		btnStart.setLayoutParams(btnparam);
		btnStart.setOnClickListener(new DownloadClickListener(this));

		Button btnStop = (Button) v.findViewById(R.id.dlg1_btn2);
		btnparam = (RelativeLayout.LayoutParams) btnStop.getLayoutParams();
		btnparam.width = btnWidth;
		btnStop.setLayoutParams(btnparam);
		btnStop.setOnClickListener(new StopClickListener(this));


		Button btnRun = (Button) v.findViewById(R.id.dlg1_btn3);
		btnparam = (RelativeLayout.LayoutParams) btnRun.getLayoutParams();
		btnparam.width = btnWidth;
		btnRun.setLayoutParams(btnparam);
		btnRun.setOnClickListener(new StartDownloadedClickListener(this));

		dlgBtn4 = (Button) v.findViewById(R.id.dlg1_btn4);
		btnparam = (RelativeLayout.LayoutParams) dlgBtn4.getLayoutParams();
		btnparam.width = btnWidth;
		dlgBtn4.setLayoutParams(btnparam);
		dlgBtn4.setOnClickListener(new CloseClickListener(this));

		Button btnMzMode = (Button) v.findViewById(R.id.dlg1_btn5);
		btnparam = (RelativeLayout.LayoutParams) btnMzMode.getLayoutParams();
		btnparam.width = btnWidth;
		btnMzMode.setLayoutParams(btnparam);
		btnMzMode.setOnClickListener(new NoticeClickListener(this));

		// Converts KB to MB with two decimals via hundredths. For example 2560 KB gives
		// (int)(2.5*100) = 250, shown as 2.5MB. Anything below one hundredth shows as 0.01.
		int file_size = (int) (currentApp.fileSize / 1024.0f * 100);
		if (file_size <= 0)
			file_size = 1;
		float fs = file_size / 100.0f;

		// Kept in a field so download callbacks can switch its layouts and re-enable cancelling.
		progressDialog = new AlertDialog.Builder(this)
		.setCancelable(true)
		.setTitle(currentApp.name + "(" + fs + "MB)")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(v)
		.create();
		progressDialog.show();
	}

	/**
	 * Opens the start/delete dialog for a local rom. `index` must be a valid `romList` position.
	 */
	final void showAppDialog(final int index) {
		selectedApp = (AppEntry) this.romList.get(index);
		LayoutInflater factory = LayoutInflater.from(this);
		View v = factory.inflate(R.layout.dlg2, null);

		TextView txt = (TextView) v.findViewById(R.id.dlg2_tip);
		int textSize = screenHeight*24/1080;
		if (textSize < 15)
			textSize = 15;
		txt.setTextSize(textSize);
		txt.setText(R.string.str_dlg2_tip2);

		int btnWidth;
		Button btnStart = (Button) v.findViewById(R.id.dlg2_btn1);			
		RelativeLayout.LayoutParams btnparam = (RelativeLayout.LayoutParams) btnStart.getLayoutParams();
		btnWidth = 200*screenWidth/800;
		btnparam.width = btnWidth;
		btnStart.setLayoutParams(btnparam);
		btnStart.setOnClickListener(new StartLocalClickListener(this));

		Button btnDelete = (Button) v.findViewById(R.id.dlg2_btn2);
		btnparam = (RelativeLayout.LayoutParams) btnDelete.getLayoutParams();
		btnparam.width = btnWidth;
		btnDelete.setLayoutParams(btnparam);
		btnDelete.setOnClickListener(new DeleteClickListener(this));


		int file_size = (int) (selectedApp.fileSize / 1024.0f * 100);
		if (file_size <= 0)
			file_size = 1;
		float fs = file_size / 100.0f;

		this.appDialog = new AlertDialog.Builder(this)
		.setTitle(selectedApp.name + "(" + fs + "MB)")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(v)
		.create();
		// Focus is placed before showing so a D-pad can start the game at once.
		btnStart.requestFocus();
		this.appDialog.show();
	}

    public final ControlSettings getControls() {
        return this.controlSettings;
    }

    public final Preferences getPrefs() 
    {
          return this.prefs;
    }



	Thread listThread = null;
	/**
	 * Polled between chunks by `downloadGame` to stop early. `startDownload` resets it.
	 */
	boolean cancelled = false;

	/**
	 * Index i corresponds to mode i+1 in both arrays, matching the one-based values kept in prefs.
	 */
	RadioButton[] scaleButtons = new RadioButton[6];
	RadioButton[] buttonModeButtons = new RadioButton[3];
	
	private ImageView splashImage = null;
	private AbsoluteLayout mainLayout = null;
	private FrameLayout emulatorFrame = null;
	private RelativeLayout adFrame = null;
	
	/**
	 * 0 splash, 1 home screen, 2 emulator; `updateScreen` maps each value to one visible layer.
	 */
	public int screenState = 0;
	/**
	 * 0 for a grid game download, 1 for the app update entry.
	 */
	public int dialogMode = 0;
	
	
    DelayedRunner runner = new DelayedRunner(this);
    private DelayedRunner refreshRunner = new DelayedRunner(this);
    
	/**
	 * Window flags and `requestWindowFeature` are set before `setContentView`, as Android requires
	 * for window features. Every view is then sized against a 1920x1080 reference.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        WindowManager wManager = getWindowManager();
		this.screenWidth = wManager.getDefaultDisplay().getWidth();
    	this.screenHeight = wManager.getDefaultDisplay().getHeight();

        setContentView(R.layout.jmain);
        
        com.umeng.a.a_2.c(this);
        
	     b.a(this);

	     b.a();
        
        // 有米广告框架初始化
	     adMode = "1";
	     
	     if (adMode.compareTo("1")==0){
	 	     AdManager.getInstance(this).init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", false);
	 	     SpotManager.getInstance(this).loadSpotAds();
	 		 OffersManager.getInstance(this).onAppLaunch();
	 	}
        
        this.splashImage = (ImageView)findViewById(R.id.imglau);
        this.splashImage.setImageResource(R.drawable.lau);
        
        mainLayout = (AbsoluteLayout)findViewById(R.id.relmain);
        micPanel = (RelativeLayout) findViewById(R.id.fr_mic);
        adFrame = (RelativeLayout) findViewById(R.id.adfrm);

        ////seting bar layout
        AbsoluteLayout barLayout = (AbsoluteLayout) findViewById(R.id.relbar); 
        AbsoluteLayout.LayoutParams layoutparam1 = (AbsoluteLayout.LayoutParams) barLayout.getLayoutParams();
        layoutparam1.x = 0;
        layoutparam1.y = 0;
        layoutparam1.width = screenWidth;
        // The bar takes a tenth of the height: 108 pixels at 1080, 72 at 720. The border below
        // takes the rest.
        layoutparam1.height = screenHeight*108/1080;
        int barHeight = layoutparam1.height;
        barLayout.setLayoutParams(layoutparam1);        
        
        RadioGroup bargroup = (RadioGroup) findViewById(R.id.bargroup);
        layoutparam1 = (AbsoluteLayout.LayoutParams) bargroup.getLayoutParams();
        layoutparam1.x = screenWidth*860/1920;
        layoutparam1.y = screenHeight*0/1080;
        layoutparam1.width = screenWidth*900/1920;
        bargroup.setLayoutParams(layoutparam1);
        bargroup.setOnCheckedChangeListener(this);
        RadioButton barbtn = (RadioButton) findViewById(R.id.barbtn1);
        RadioGroup.LayoutParams vgParam = (RadioGroup.LayoutParams) barbtn.getLayoutParams();
        vgParam.width = screenWidth*300/1920;
        barbtn.setLayoutParams(vgParam);
        barbtn = (RadioButton) findViewById(R.id.barbtn2);
        vgParam = (RadioGroup.LayoutParams) barbtn.getLayoutParams();
        vgParam.width = screenWidth*300/1920;
        barbtn.setLayoutParams(vgParam);
        barbtn = (RadioButton) findViewById(R.id.barbtn3);
        vgParam = (RadioGroup.LayoutParams) barbtn.getLayoutParams();
        vgParam.width = screenWidth*300/1920;
        barbtn.setLayoutParams(vgParam);
        
        ////seting board
        FrameLayout borderLayout = (FrameLayout) findViewById(R.id.relbord); 
        AbsoluteLayout.LayoutParams layoutparam = (AbsoluteLayout.LayoutParams) borderLayout.getLayoutParams();
        layoutparam.x = 0;
        layoutparam.y = barHeight;
        layoutparam.width = screenWidth;
        layoutparam.height = screenHeight-barHeight;
        borderLayout.setLayoutParams(layoutparam);
        
        //  设置danji grid layout
        loadStage = 1;
        pageIndex = 0;  //第一页
        gridContainer = (AbsoluteLayout) findViewById(R.id.fr_1);
        
        gridView = (GridView) findViewById(R.id.fr_1_list);
        layoutparam1 = (AbsoluteLayout.LayoutParams) gridView.getLayoutParams();
        // The grid occupies 1620 of 1920 width units, offset 150 from the left.
        layoutparam1.x = screenWidth*150/1920;
        layoutparam1.y = screenHeight*60/1080;
        layoutparam1.width = screenWidth*1620/1920;
        layoutparam1.height = screenHeight*912/1080;
        gridView.setLayoutParams(layoutparam1);
        
        // 设置每项宽度
        gridView.setColumnWidth(198*screenWidth/1920);
        
        // 设置每项水平间距
        gridView.setHorizontalSpacing(screenWidth*80/1920);
        
        // 设置每项垂直间距
        gridView.setVerticalSpacing(screenHeight*65/1080);
        
        gridView.setOnItemClickListener(this);
        
        gridView.setOnScrollListener(new ScrollListener(this));
        
        
        // Starts on the list tab, with the grid marked as not yet loaded.
        listReady = false;
        gameLoaded = false;
        tabState = 1;
        gridState = 1;
        gameList = (ListView)findViewById(R.id.gamelist);
        gameList.setOnItemClickListener(this);

        emulatorFrame = (FrameLayout)findViewById(R.id.EmulatorFrame);
 		// Prefs must exist before `getScalingMode` here and the checkbox setup further down.
 		prefs = new Preferences(this);
		scaleMode = prefs.getScalingMode();
        dialogs = new EmulatorDialogs(this);        
        
		this.controlSettings = new ControlSettings(this);				
    	this.touchController = TouchFactory.create(this);
    	
        this.emulatorView = findViewById(R.id.EmulatorViewGL);
        ((EmulatorView)emulatorView).setActivity(this);

		this.inputView = (InputView) findViewById(R.id.InputView);
		this.inputView.setActivity(this);

			
		// Gives the native side its activity reference before any emulation starts.
		Emulator.setMAME4droid(this);
		
		// The frame takes touches only in control mode 2; the input view always receives keys and
		// touches.
		if (this.controlSettings.getControlMode() == 2)
		this.emulatorFrame.setOnTouchListener(touchController);

	    this.inputView.setOnKeyListener(touchController);
	    this.inputView.setOnTouchListener(touchController);			 		        
        
        
        Button btnStart = (Button) findViewById(R.id.ad_btnstart);
        btnStart.setOnClickListener(new ButtonClickListener(this));
        
        Button btnGames = (Button) findViewById(R.id.ad_btnstart2);
        btnGames.setOnClickListener(new OffersWallClickListener(this));
        
        Button btnLan = (Button) findViewById(R.id.ad_btnstart3);
        btnLan.setOnClickListener(new AdButtonListener(this));
        adImage = (ImageView) findViewById(R.id.ad_img);
        this.adImage.setImageResource(R.drawable.icon6);
        
				 
        // Thumbnails keep a 198:143 ratio: 198x143 at 1920 wide, 132x95 at 1280.
        thumbWidth = 198*screenWidth/1920;
        thumbHeight = (thumbWidth * 143 / 198);
		ServerWorker.setThumbSize(thumbWidth, thumbHeight);
        
		// Row height has a floor of 60 and width keeps 128:93, for example 93x128 at 1080 high.
		rowHeight = screenHeight*93/1080;
		if (rowHeight < 60)
			rowHeight = 60;
		
		rowWidth = rowHeight*128/93;
				
		micButton = (Button)findViewById(R.id.fr_mic_btn);
		micProgress = (ProgressBar)findViewById(R.id.fr_mic_bar);
		micText = (TextView)findViewById(R.id.fr_mic_text);
		settingsScroll = (ScrollView) findViewById(R.id.scr_set);
		micButton.setOnClickListener(new MainClickListener(this));

        // The splash is shown first. `uiHandler` is created before `MainRunnable` starts, so
        // messages from that thread always find a handler.
        this.screenState = 0;
        this.updateScreen();
		uiHandler = new MessageHandler(this);
					
        new Thread(new MainRunnable(this)).start();



		vibrateCheckBox = (CheckBox)findViewById(R.id.cb_vibrate);
		volCheckBox = (CheckBox)findViewById(R.id.cb_vol);
		goodImgCheckBox = (CheckBox)findViewById(R.id.cb_goodimg);
		
		scalingGroup = (RadioGroup)findViewById(R.id.radioGroup2);
		buttonGroup = (RadioGroup)findViewById(R.id.radioGroup);
		
		scaleButtons[0] = (RadioButton)findViewById(R.id.radio21);
		scaleButtons[1] = (RadioButton)findViewById(R.id.radio22);
		scaleButtons[2] = (RadioButton)findViewById(R.id.radio23);
		scaleButtons[3] = (RadioButton)findViewById(R.id.radio24);
		scaleButtons[4] = (RadioButton)findViewById(R.id.radio25);
		scaleButtons[5] = (RadioButton)findViewById(R.id.radio26);
		
		buttonModeButtons[0] = (RadioButton)findViewById(R.id.radio1);
		buttonModeButtons[1] = (RadioButton)findViewById(R.id.radio2);
		buttonModeButtons[2] = (RadioButton)findViewById(R.id.radio3);
		
		
		vibrateCheckBox.setChecked(this.prefs.isVibrate());
		volCheckBox.setChecked(this.prefs.isEnVolume());
		goodImgCheckBox.setChecked(this.prefs.isGoodImg());
		
		// Prefs modes are one-based, so `getScalingMode` must return 1..6 and `getButtonMode` 1..3
		// to index these arrays.
		scalingGroup.check(scaleButtons[this.prefs.getScalingMode()-1].getId());
		buttonGroup.check(buttonModeButtons[this.prefs.getButtonMode()-1].getId());
		
		vibrateCheckBox.setOnCheckedChangeListener(new VibrateCheckListener(this));
		volCheckBox.setOnCheckedChangeListener(new VolumeCheckListener(this));
		goodImgCheckBox.setOnCheckedChangeListener(new GoodImgCheckListener(this));
		
		scalingGroup.setOnCheckedChangeListener(new ScalingCheckListener(this));
		buttonGroup.setOnCheckedChangeListener(new ButtonModeCheckListener(this));
		
		Button setBtn = (Button) findViewById(R.id.set_btn);
		setBtn.setOnClickListener(new SettingsButtonListener(this));
		
		// After two seconds the delayed runner fires. `onDelayedRun` leaves the splash once
		// `gameLoaded` is set, otherwise it retries every 300 ms.
		runner.schedule(2000);	
		
	} 

	/**
	 * Lets `EmulatorDialogs` supply dialogs by id, falling back to the platform default for ids it
	 * returns null for.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		if (this.dialogs != null)
		{
			dialog = this.dialogs.createDialog(id);
			if (dialog != null)
				return dialog;
		}
	    return super.onCreateDialog(id);
	}

	/**
	 * Each teardown step has its own try so one failure does not skip the rest. `killProcess` ends
	 * the whole process rather than just the activity.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	   try
	   {
		   this.serverWorker.quitLooper();
	   }
		catch (Exception e)
		{
			Log.e(this.toString(), e.toString());
		}
       
       try
       {
	       AppNotifier.cancel();
       }
		catch (Exception e)
		{
			Log.e(this.toString(), e.toString());
		}
       
       try
       {
    	   android.os.Process.killProcess(android.os.Process.myPid());
       }
		catch (Exception e)
		{
			Log.e(this.toString(), e.toString());
		}
		
		try
		{
			System.gc();
		}
		catch (Exception e)
		{
			Log.e(this.toString(), e.toString());
		}
		

		
	}

	/**
	 * Both the grid and the list report here; the parent's view id tells them apart.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if(parent.getId() == gameList.getId())
			showAppDialog(position);
		else if (parent.getId() == gridView.getId()) 
		{
			fromGrid = true;				
			showGameDialog(position, 0);
		}
	}

    /**
     * MENU shows the cached home menu and is consumed. While the ad screen is pending, any other
     * key returns to the home screen and is consumed; otherwise keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
	   	if(keyCode == KeyEvent.KEYCODE_MENU)
	   	{		   	
	   		if(this.keyMenuDialog==null){
		   	   AlertDialog.Builder mlBuilder = new AlertDialog.Builder(this);
		   	   mlBuilder.setTitle("本机IP:"+Emulator.GetMyIP()).setCancelable(true)
		       .setOnCancelListener(new CancelDialogListener(this))
		       .setIcon(android.R.drawable.ic_dialog_info)
			   .setItems(R.array.pref_menu2_options, new ItemClickListener(this));
		   	   

		   		this.keyMenuDialog = mlBuilder.create(); 
			   		   	       
			   }
	   		
	   		if (menuShown != 1){		   	
	   			menuShown = 1;
	   	        this.keyMenuDialog.show();
		   	    
	   		}
		   }
		else 
			if (pendingResume == 1)
			{
				this.screenState = 1;
				updateScreen();
				pendingResume = 0;
				return true;
				
			}
			else
		    	return super.onKeyDown(keyCode, event);
	
		
		return  true;
    }

	/**
	 * In game: saves prefs, pauses emulation unless the control layout editor is active, saves the
	 * layout and dismisses any emulator dialog. A notification is shown in every state.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
        com.umeng.a.a_2.a(this);
        if (this.screenState == 2)
        {
        	if (this.prefs != null)
        	{
        		this.prefs.save();
        	}
	    	if (!ControlLayout.isActive())
	    	{
	    		Emulator.pause();
	    	}
	   		if (this.touchController != null && this.touchController.getControlLayout() != null)
	   		{
	    		this.touchController.getControlLayout().save();
	   		}
	    	if (this.dialogs != null)
	    		this.dialogs.dismissDialog();        	
		}
        AppNotifier.show(this.getApplicationContext(), "街机游戏挂起!", "点击返回游戏!");
	}

	/**
	 * Records the dialog id so `onResume` can show it again after the app comes back.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) 
	{
		if (this.dialogs != null)
		{
			EmulatorDialogs.setPendingDialog(id);
		}
	}

	/**
	 * Mirror of `onPause`. A recorded dialog is re-shown instead of resuming, so emulation stays
	 * paused until it is answered.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
        com.umeng.a.a_2.b(this);
        if (this.screenState == 2)
        {
        	if (this.prefs != null)
        	{
        		this.prefs.load();
        	}
        	if (EmulatorDialogs.pendingDialog!=-1)
        	{
        		this.showDialog(EmulatorDialogs.pendingDialog);
        	}
        	else
        		if (!ControlLayout.isActive())
        		{
        			Emulator.resume();
        		}
    		if (this.touchController != null && this.touchController.getControlLayout() != null)
    		{
    			this.touchController.getControlLayout().load();
    		}
		}
        AppNotifier.cancel();
	}
	 
	 /**
	  * Exactly one of the splash, home, emulator and ad layers is visible after each call. The ad
	  * layer is only shown by `showAdScreen`.
	  */
	 public final void updateScreen()
	 {
		
	     if(this.screenState==0)
	     {
	       this.splashImage.setVisibility(View.VISIBLE);
	       this.mainLayout.setVisibility(View.INVISIBLE);
	       this.emulatorFrame.setVisibility(View.INVISIBLE);
	       this.adFrame.setVisibility(View.INVISIBLE);

	     }
	     else if (screenState == 1)
	     {
		       this.splashImage.setVisibility(View.INVISIBLE);
		       this.mainLayout.setVisibility(View.VISIBLE);
		       this.emulatorFrame.setVisibility(View.INVISIBLE);
		       this.adFrame.setVisibility(View.INVISIBLE);
		       // An empty local list sends the user to the grid tab instead, by checking its
		       // button and running the tab logic directly.
		       if(this.gameListAdapter.getCount()>0)
		       {
		    	   if (this.gameList.getSelectedItemPosition() == -1)  {this.gameList.setSelection(0);}
		    	   this.gameList.requestFocus();
		       }
		       else
		       {
		    	   
		    	   RadioButton btn1 = (RadioButton)findViewById(R.id.barbtn1);
		    	   btn1.setChecked(true);
		    	   this.onCheckedChanged(null, R.id.barbtn1);

		       }
	     }
	     else if (screenState == 2)
	     {
	       this.splashImage.setVisibility(View.INVISIBLE);
	       this.mainLayout.setVisibility(View.INVISIBLE);
	       this.emulatorFrame.setVisibility(View.VISIBLE);
	       this.adFrame.setVisibility(View.INVISIBLE);
	     }
	 }

		boolean gameLoaded = false;
		boolean listReady = false;
		int gridState = 1;
		int tabState = 1;
		private String[] romNames = new String[2270];
		private String[] romTitles = new String[2270];

		private int romCount = 0;

	static void startDownload(JMainAct act)
	{
		// Cleared before the thread starts so a previous stop does not cancel the new download.
		act.cancelled = false;
		new Thread(new DownloadTask(act)).start();
	}

	// a stopped or failed download puts the dialog back to its start
	static void onDownloadFailed(final JMainAct act)
	{
		// Callers run on the download thread, so view changes are posted to the UI-thread handler.
		act.uiHandler.post(new Runnable()
		{
			public void run()
			{
				act.dlgBar.setVisibility(View.INVISIBLE);
				act.dlgLayout2.setVisibility(View.INVISIBLE);
				act.dlgLayout1.setVisibility(View.VISIBLE);
				act.progressDialog.setCancelable(true);
			}
		});
	}

	// 1600 is the scroll check, any other delay waits for the game list
	static void onDelayedRun(JMainAct act, int delay)
	{
		// `fromGrid` blocks paging. Scrolling past the last position moves to the previous page
		// and scrolling back moves to the next, via `switchPage`.
		if (delay == 1600)
		{
			if (!act.fromGrid)
			{
				if (act.currentScroll > act.lastScroll)
				{
					act.switchPage(KeyEvent.KEYCODE_DPAD_LEFT);
				}
				else if (act.currentScroll < act.lastScroll)
				{
					act.switchPage(KeyEvent.KEYCODE_DPAD_RIGHT);
				}
			}
		}
		else if (act.gameLoaded)
		{
			act.screenState = 1;
			act.updateScreen();
			if (act.prefs.shouldShowNotice())
			{
				act.showMzDialog();
			}
		}
		else
		{
			act.runner.schedule(300);
		}
	}

	/**
	 * Runs on the UI thread and dispatches on `arg1`; `arg2` and `obj` carry per-code data. Codes
	 * are shared with the worker threads, so a new code must be added on both sides.
	 */
	static void handleUiMessage(JMainAct act, Message msg)
	{
		// Local list ready: installing the adapter and setting `gameLoaded` lets the splash timer
		// move on to the home screen.
		if (msg.arg1 == 1)
		{
			act.emulatorView.setFocusable(false);
			act.gameList.setAdapter(act.gameListAdapter);
			act.gameList.postInvalidate();
			act.gameLoaded = true;
		}
		else if (msg.arg1 == 2)
		{
			// A grid page changed: rebind, mark the grid loaded, and swap out the placeholder if
			// the grid tab is open.
			act.gridView.setAdapter(act.gridAdapter);
			act.gridContainer.postInvalidate();
			act.gridState = 0;
			if (act.tabState == 0)
			{
				act.micPanel.setVisibility(View.INVISIBLE);
				act.gridContainer.setVisibility(View.VISIBLE);
			}
		}
		else if (msg.arg1 == 3)
		{
			// Progress is kept in thousandths (0..1000) on `currentApp`.
			act.dlgBar.setProgress(act.currentApp.progress);
			act.dlgBar.postInvalidate();
		}
		else if (msg.arg1 == 4)
		{
			// Download finished: shows the result panel, and marks the local list stale so the
			// list tab reloads it.
			act.dlgBar.setVisibility(View.INVISIBLE);
			act.dlgLayout1.setVisibility(View.INVISIBLE);
			act.dlgLayout2.setVisibility(View.INVISIBLE);
			act.dlgBtn4.setText(R.string.str_dlg_btn4);
			act.dlgLayout3.setVisibility(View.VISIBLE);
			act.dlgTip.setText(R.string.str_dlg_gameok);
			act.dlgTip.setVisibility(View.VISIBLE);
			act.progressDialog.setCancelable(true);
			act.listReady = true;
		}
		else if (msg.arg1 == 10)
		{
			// Roms directory missing: shows an error whose button goes to `ExitDialogListener`.
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setCancelable(true).setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(R.string.app_name)
			.setMessage(R.string.str_sd_err)
			.setPositiveButton(R.string.str_dlgmz_ok, new ExitDialogListener(act));
			builder.create().show();
		}
		else if (msg.arg1 == 100)
		{
			// Reloaded local list is in: show it, focus the first row, and allow the next reload.
			act.gameList.setAdapter(act.gameListAdapter);
			act.listReady = false;
			act.micPanel.setVisibility(View.INVISIBLE);
			act.gameList.setVisibility(View.VISIBLE);
			if (act.gameListAdapter.getCount() > 0 && act.gameList.getSelectedItemPosition() == -1)
			{
				act.gameList.setSelection(0);
			}
			act.gameList.requestFocus();
			act.listThread = null;
		}
		else if (msg.arg1 == 222)
		{
			// Passes a string from a worker thread to the emulator on the UI thread.
			Emulator.Procmsg((String) msg.obj);
		}
		else if (msg.arg1 == 300)
		{
			// Like code 4, but with the alternate texts and without marking the local list stale.
			act.dlgBar.setVisibility(View.INVISIBLE);
			act.dlgLayout1.setVisibility(View.INVISIBLE);
			act.dlgLayout2.setVisibility(View.INVISIBLE);
			act.dlgBtn4.setText(R.string.str_dlg_btn4_2);
			act.dlgTip.setText(R.string.str_dlg_gameok_2);
			act.dlgLayout3.setVisibility(View.VISIBLE);
			act.dlgTip.setVisibility(View.VISIBLE);
			act.progressDialog.setCancelable(true);
		}
		else if (msg.arg1 == 801)
		{
			// Bluetooth connected: the controller is created once and reused; `arg2` is handed to
			// `startReading`.
			act.inputView.statusText = "Bule conn ok";
			act.inputView.postInvalidate();
			if (act.bluetoothController == null)
			{
				act.bluetoothController = new BluetoothController();
			}
			act.bluetoothController.startReading(msg.arg2);
		}
		else if (msg.arg1 == 802)
		{
			String text = (String) msg.obj;
			act.inputView.statusText = text;
			act.inputView.postInvalidate();
		}
		else if (msg.arg1 == 1001)
		{
			// Login result in `arg2`. On success the first page is requested from offset 0 with
			// `loadStage` 1, so the reply rebuilds all adapters.
			if (msg.arg2 == 1)
			{
				Log.d("Web Login", "Login ok!");
				act.pageIndex = 0;
				act.loadStage = 1;
				Message request = Message.obtain();
				request.arg1 = 2;
				request.arg2 = 200;
				request.what = act.pageIndex * 18;
				act.serverWorker.getHandler().sendMessage(request);
				act.loggedIn = true;
			}
			else
			{
				Log.e("Web Login", "Login fail!");
				act.micButton.setVisibility(View.VISIBLE);
				act.micProgress.setVisibility(View.INVISIBLE);
				act.micText.setVisibility(View.INVISIBLE);
				act.loggedIn = false;
			}
		}
		else if (msg.arg1 == 1002)
		{
			// A page of entries from the server; `parseAppList` decides which adapter gets it.
			act.parseAppList((JSONArray) msg.obj);
		}
		else if (msg.arg1 == 1003)
		{
			// An icon for current-page position `arg2`. A null bitmap leaves the entry unchanged.
			Bitmap icon = (Bitmap) msg.obj;
			if (icon != null)
			{
				((AppEntry) act.gridAdapter.items.get(msg.arg2)).icon = icon;
				if (act.gridVisible)
				{
					act.gridView.invalidateViews();
				}
			}
		}
		else if (msg.arg1 == 1004)
		{
			// An update is available. A synthetic entry named after this app is shown in mode 1.
			// Its package name matches the one `loadLocalRoms` skips, so the downloaded file never
			// appears as a game.
			JSONObject update = (JSONObject) msg.obj;
			if (update != null)
			{
				AppEntry appEntry = new AppEntry(act);
				appEntry.name = act.getResources().getString(R.string.app_name);
				appEntry.packageName = "u_u.apk";
				appEntry.iconUrl = "";
				appEntry.summary = act.getResources().getString(R.string.str_dlg_updata);
				appEntry.icon = BitmapFactory.decodeResource(act.getResources(), R.drawable.icon);
				try
				{
					appEntry.url = update.getString("url");
					appEntry.fileSize = update.getInt("fileSize");
					// The size is divided by 1024, the same conversion `parseAppList` applies, so
					// the dialog's KB-to-MB maths holds.
					appEntry.fileSize /= 1024;
				}
				catch (JSONException e)
				{
					Log.e(act.toString(), e.toString());
					return;
				}
				act.currentApp = appEntry;
				act.showGameDialog(0, 1);
			}
		}
		else if (msg.arg1 == 8080)
		{
			Log.e("error", (String) msg.obj);
		}
	}

	static void showAppDialogForView(JMainAct act, View view)
	{
		// List rows carry their position as an Integer tag; untagged views are ignored.
		Integer tag = (Integer) view.getTag();
		if (tag != null)
		{
			act.showAppDialog(tag.intValue());
		}
	}

	/**
	 * Launches a rom. The 4-character extension is stripped for the rom name, for example
	 * "sf2.zip" gives "sf2", and argv is built as the program name followed by that rom. In ad
	 * mode the ad screen is shown first with `pendingResume` set; otherwise the emulator runs at
	 * once.
	 */
	static void startGame(JMainAct act, AppEntry app)
	{
		String fileName = app.packageName;
		act.currentRom = fileName.substring(0, fileName.length() - 4);
		Emulator.argc = 0;
		Emulator.argv[Emulator.argc] = "mame4droid";
		Emulator.argc++;
		Emulator.argv[Emulator.argc] = act.currentRom;
		Emulator.argc++;
		act.gameTitle = app.name;
		Emulator.InitPlayer();
		act.screenState = 2;
		act.updateScreen();
		// A null mode is treated as "0", so the comparison below cannot fail on null.
		if (act.adMode == null)
		{
			act.adMode = "0";
		}
		if (act.adMode.compareTo("1") == 0)
		{
			act.inputView.setVisibility(View.INVISIBLE);
			act.emulatorView.setVisibility(View.INVISIBLE);
			act.pendingResume = 1;
			act.showAdScreen();
		}
		else
		{
			act.runEmulator();
		}
	}

	/**
	 * Asks the worker for an item; `arg2` is the index within the page and `what` its absolute
	 * index. For example, item 4 on page 2 gives 2*18+4 = 40.
	 */
	static void sendServerRequest(JMainAct act, String url, int index)
	{
		Message msg = Message.obtain();
		msg.arg1 = 3;
		msg.arg2 = index;
		msg.what = act.pageIndex * 18 + index;
		msg.obj = url;
		act.serverWorker.getHandler().sendMessage(msg);
	}

	/**
	 * Turns a server page into `AppEntry` objects for the adapter chosen by `loadStage`. A null
	 * array or stage 0 is ignored. Objects missing a field are logged and skipped, so a page can
	 * come out shorter than requested. Afterwards the stage returns to 0 and the UI is told to
	 * rebind.
	 */
	private void parseAppList(JSONArray array)
	{
		if (array != null && loadStage != 0)
		{
			ArrayList list;
			if (loadStage == 1)
			{
				// Stage 1 discards any earlier pages and starts from fresh adapters.
				gridAdapter = new GridAdapter(this, this);
				nextGridAdapter = new GridAdapter(this, this);
				prevGridAdapter = new GridAdapter(this, this);
				if (gridAdapter != null)
				{
					gridAdapter.items.clear();
				}
				list = gridAdapter.items;
				if (nextGridAdapter != null)
				{
					nextGridAdapter.items.clear();
				}
			}
			else
			{
				list = loadStage == 2 ? nextGridAdapter.items : loadStage == 3 ? prevGridAdapter.items : null;
			}
			for (int i = 0; i < array.length(); i++)
			{
				AppEntry appEntry = new AppEntry(this);
				try
				{
					JSONObject object = (JSONObject) array.get(i);
					appEntry.url = object.getString("appUrl");
					appEntry.description = object.getString("description");
					// Sizes are kept in KB with a floor of 1, for example 3,000,000 gives 2929.
					appEntry.fileSize = object.getInt("fileSize") / 1024;
					appEntry.iconUrl = object.getString("iconUrl");
					appEntry.firstDownload = object.getBoolean("isFirstDownload");
					appEntry.isNew = object.getBoolean("isNew");
					appEntry.mediaType = object.getString("mediaType");
					appEntry.name = object.getString("name");
					appEntry.downloadCount = object.getInt("numsOfDownload");
					appEntry.packageName = object.getString("packageName");
					appEntry.price = (float) object.getDouble("price");
					appEntry.rating = (float) object.getDouble("rating");
					appEntry.snapshots = object.getJSONArray("snapshots");
					appEntry.summary = object.getString("summary");
					appEntry.versionCode = object.getInt("versionCode");
					appEntry.versionName = object.getString("versionName");
					if (appEntry.fileSize <= 0)
					{
						appEntry.fileSize = 1;
					}
					appEntry.state = 0;
					appEntry.progress = 0;
					appEntry.status = 0;
					appEntry.icon = null;
					list.add(appEntry);
				}
				catch (JSONException e)
				{
					Log.e(toString(), e.toString());
				}
			}
			loadStage = 0;
			Message msg = Message.obtain();
			msg.arg1 = 2;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the download thread and returns true only when every file was written. Progress is
	 * bytes over `sizeKb*1024`, scaled to 0..1000: with `sizeKb` 2000, 1,024,000 bytes gives 500.
	 * Icon bytes count too, so the value is clamped at 1000. `cancelled` is checked after every
	 * chunk.
	 */
	final boolean downloadGame(String url, String iconUrl, String fileName, int sizeKb)
	{
		byte[] buffer = new byte[49152];
		int totalSize = sizeKb * 1024;
		String baseDir = prefs.getRomsDir();
		String romsDir = prefs.getRomsDir() + "roms/";
		boolean result;
		// Without the roms directory nothing is fetched; the UI shows the code 10 error instead.
		if (!new File(romsDir).exists())
		{
			Message msg = Message.obtain();
			msg.arg1 = 10;
			uiHandler.sendMessage(msg);
			result = false;
		}
		else
		{
			// A leftover value from an earlier download is reset and shown at once. The next
			// update then waits 500 ms.
			if (currentApp.progress != 0)
			{
				currentApp.progress = 0;
				Message msg = Message.obtain();
				msg.arg1 = 3;
				uiHandler.sendMessage(msg);
				lastProgressTime = System.currentTimeMillis();
				lastProgressTime += 500L;
			}
			if (cancelled)
			{
				result = false;
			}
			else
			{
				try
				{
					String romPath = baseDir + "roms/" + fileName;
					// Refuses file names that would resolve outside the roms directory.
					if (!isInsideDir(baseDir + "roms", romPath))
					{
						Log.e(toString(), "invalid file name: " + fileName);
						return false;
					}
					BufferedInputStream romIn = new BufferedInputStream(new URL(url).openStream());
					FileOutputStream romFile = new FileOutputStream(romPath);
					BufferedOutputStream romOut = new BufferedOutputStream(romFile, 49152);
					long downloaded = 0L;
					for (int read = romIn.read(buffer, 0, 49152); read != -1; read = romIn.read(buffer, 0, 49152))
					{
						romOut.write(buffer, 0, read);
						downloaded += read;
						int progress = (int) (1000L * downloaded / totalSize);
						if (progress > 1000)
						{
							progress = 1000;
						}
						if (currentApp.progress != progress)
						{
							currentApp.progress = progress;
							// At most one progress message per 500 ms, however fast chunks arrive.
							if (System.currentTimeMillis() > lastProgressTime)
							{
								Message msg = Message.obtain();
								msg.arg1 = 3;
								uiHandler.sendMessage(msg);
								lastProgressTime = System.currentTimeMillis();
								lastProgressTime += 500L;
							}
						}
						if (cancelled)
						{
							romIn.close();
							romOut.flush();
							romOut.close();
							return false;
						}
					}
					romIn.close();
					romOut.flush();
					romOut.close();
					// Grid downloads also write the icon (.png), the display name (.nam, read back
					// by `readGameName`) and the summary (.des) under mext.
					if (dialogMode == 0)
					{
						String baseName = fileName.substring(0, fileName.length() - 4);
						String iconPath = baseDir + "mext/" + baseName + ".png";
						if (!isInsideDir(baseDir + "mext", iconPath))
						{
							Log.e(toString(), "invalid file name: " + fileName);
							return false;
						}
						BufferedInputStream iconIn = new BufferedInputStream(new URL(iconUrl).openStream());
						FileOutputStream iconFile = new FileOutputStream(iconPath);
						BufferedOutputStream iconOut = new BufferedOutputStream(iconFile, 49152);
						for (int read = iconIn.read(buffer, 0, 49152); read != -1; read = iconIn.read(buffer, 0, 49152))
						{
							iconOut.write(buffer, 0, read);
							downloaded += read;
							int progress = (int) (1000L * downloaded / totalSize);
							if (progress > 1000)
							{
								progress = 1000;
							}
							if (currentApp.progress != progress)
							{
								currentApp.progress = progress;
								if (System.currentTimeMillis() > lastProgressTime)
								{
									Message msg = Message.obtain();
									msg.arg1 = 3;
									uiHandler.sendMessage(msg);
									lastProgressTime = System.currentTimeMillis();
									lastProgressTime += 500L;
								}
							}
							if (cancelled)
							{
								iconIn.close();
								iconOut.flush();
								iconOut.close();
								return false;
							}
						}
						iconIn.close();
						iconOut.flush();
						iconOut.close();
						String namePath = baseDir + "mext/" + baseName + ".nam";
						FileOutputStream nameFile = new FileOutputStream(namePath);
						BufferedOutputStream nameOut = new BufferedOutputStream(nameFile, 49152);
						nameOut.write(currentApp.name.getBytes());
						iconIn.close();
						nameOut.flush();
						nameOut.close();
						String descPath = baseDir + "mext/" + baseName + ".des";
						FileOutputStream descFile = new FileOutputStream(descPath);
						BufferedOutputStream descOut = new BufferedOutputStream(descFile, 49152);
						descOut.write(currentApp.summary.getBytes());
						iconIn.close();
						descOut.flush();
						descOut.close();
					}
					// Guarantees the bar ends full even when the size estimate was too large.
					if (currentApp.progress != 1000)
					{
						currentApp.progress = 1000;
						Message msg = Message.obtain();
						msg.arg1 = 3;
						uiHandler.sendMessage(msg);
					}
					return true;
				}
				catch (Exception e)
				{
					Log.e(toString(), e.toString());
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
	 * stops a sibling such as "roms2" from matching "roms". For example, "/x/roms/../a.zip"
	 * becomes "/x/a.zip" and is rejected.
	 */
	private static boolean isInsideDir(String dir, String path) throws IOException
	{
		String base = new File(dir).getCanonicalPath() + File.separator;
		return new File(path).getCanonicalPath().startsWith(base);
	}

	/**
	 * Handles the home menu choices: 0 opens the list tab, 1 the grid tab, 2 the notice dialog,
	 * and 3 closes the activity. The tab cases also run `onCheckedChanged` directly with a null
	 * group.
	 */
	static void handleMenuItem(JMainAct act, int item)
	{
		switch (item)
		{
		case 0:
			((RadioButton) act.findViewById(R.id.barbtn2)).setChecked(true);
			((RadioButton) act.findViewById(R.id.barbtn1)).setChecked(false);
			act.onCheckedChanged(null, R.id.barbtn2);
			break;
		case 1:
			((RadioButton) act.findViewById(R.id.barbtn1)).setChecked(true);
			((RadioButton) act.findViewById(R.id.barbtn2)).setChecked(false);
			act.onCheckedChanged(null, R.id.barbtn1);
			break;
		case 2:
			act.showMzDialog();
			break;
		case 3:
			act.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Skipped while the layout editor is open. The builder is rebuilt each time so the current
	 * `scaleMode` is preselected, and emulation pauses before it shows.
	 */
	static void showScaleDialog(JMainAct act)
	{
		if (!act.inputView.editing)
		{
			act.modeDialogBuilder = new AlertDialog.Builder(act);
			act.modeDialogBuilder.setTitle("请选择游戏屏幕尺寸").setCancelable(false)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems(R.array.pref_scaleMode_options, act.scaleMode - 1, new SelectionListener(act))
			.setPositiveButton("确定", new ApplyDialogListener(act))
			.setNegativeButton("取消", new DefaultDialogListener(act));
			Emulator.pause();
			act.modeDialogBuilder.show();
		}
	}

	static void showControlsDialog(JMainAct act)
	{
		// Built once; the buttons either adjust or reset button positions.
		if (act.controlsDialogBuilder == null)
		{
			act.controlsDialogBuilder = new AlertDialog.Builder(act);
			act.controlsDialogBuilder.setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info).setCancelable(false)
			.setPositiveButton("调整按键位置", new ConfirmDialogListener(act))
			.setNegativeButton("恢复缺省位置", new ResumeDialogListener(act));
		}
		if (!act.inputView.editing)
		{
			Emulator.pause();
			act.controlsDialogBuilder.show();
		}
	}

	/**
	 * Applies control settings and starts emulation only if it is not already running, so this
	 * also works for resuming after the ad screen. Focus goes to the input view so keys reach the
	 * game.
	 */
	final void runEmulator()
	{
		controlSettings.apply();
		if (!Emulator.isEmulating())
		{
			Emulator.emulate(controlSettings.getLibDir(), prefs.getRomsDir());
		}
		emulatorView.setVisibility(View.VISIBLE);
		inputView.setVisibility(View.VISIBLE);
		emulatorFrame.setVisibility(View.VISIBLE);
		adFrame.setVisibility(View.INVISIBLE);
		inputView.requestFocus();
		pendingResume = 0;
	}

	static void markGameLoaded(JMainAct act)
	{
		act.gameLoaded = true;
	}

	/**
	 * Shows the rom's stored icon in place of the game. `decodeFile` gives null for a missing
	 * file, which leaves the image empty.
	 */
	final void showAdScreen()
	{
		if (adBitmap != null)
		{
			adBitmap.recycle();
			adBitmap = null;
		}
		adBitmap = BitmapFactory.decodeFile(prefs.getRomsDir() + "mext/" + currentRom + ".png");
		adImage.setImageBitmap(adBitmap);
		emulatorFrame.setVisibility(View.INVISIBLE);
		adFrame.setVisibility(View.VISIBLE);
		SpotManager.getInstance(this).showSpotAds(this);
	}

	/**
	 * Rebuilds `romList` from the roms directory. A missing directory is reported as code 10 and
	 * leaves the list unchanged.
	 */
	final void loadLocalRoms()
	{
		String romsDir = prefs.getRomsDir() + "roms/";
		File dir = new File(romsDir);
		if (!dir.exists())
		{
			Message msg = Message.obtain();
			msg.arg1 = 10;
			uiHandler.sendMessage(msg);
		}
		else
		{
			romList.clear();
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				String name = files[i].getName();
				// Three fixed names are not treated as games, including the update package name
				// used by code 1004.
				if (name.compareTo("pgm.zip") != 0 && name.compareTo("neogeo.zip") != 0
						&& name.compareTo("u_u.apk") != 0)
				{
					// Assumes a 4-character extension such as ".zip", the same rule `startGame`
					// applies.
					String baseName = name.substring(0, name.length() - 4);
					AppEntry appEntry = new AppEntry(this);
					appEntry.packageName = name;
					appEntry.name = readGameName(baseName);
					appEntry.icon = BitmapFactory.decodeFile(prefs.getRomsDir() + "mext/" + baseName + ".png");
					appEntry.fileSize = (int) files[i].length() / 1024;
					if (appEntry.fileSize <= 0)
					{
						appEntry.fileSize = 1;
					}
					romList.add(appEntry);
				}
			}
		}
	}

	/**
	 * Shows the notice dialog with text scaled to the screen (minimum 14) and a scroll area
	 * 400/1080 of the height tall.
	 */
	final void showMzDialog()
	{
		View v = LayoutInflater.from(this).inflate(R.layout.dlgmz, null);
		int textSize = screenHeight*24/1080;
		if (textSize < 14)
			textSize = 14;
		mzCheckBox = (CheckBox) v.findViewById(R.id.dlgmz_chk);
		mzCheckBox.setTextSize(textSize);
		((TextView) v.findViewById(R.id.dlgmz_txt)).setTextSize(textSize);
		ScrollView scroll = (ScrollView) v.findViewById(R.id.dlgmz_sv);
		LinearLayout.LayoutParams scrollParam = (LinearLayout.LayoutParams) scroll.getLayoutParams();
		scrollParam.height = screenHeight*400/1080;
		scroll.setLayoutParams(scrollParam);
		Button btnOk = (Button) v.findViewById(R.id.dlgmz_btn1);
		RelativeLayout.LayoutParams btnparam = (RelativeLayout.LayoutParams) btnOk.getLayoutParams();
		btnparam.width = screenWidth*400/1920;
		btnOk.setLayoutParams(btnparam);
		btnOk.requestFocus();
		btnOk.setOnClickListener(new MzDialogListener(this));
		mzDialog = new AlertDialog.Builder(this).setTitle(R.string.strtip)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(v)
		.create();
		mzDialog.show();
	}

	/**
	 * Does nothing until `initData` has created the worker. Otherwise it shows the spinner and
	 * sends request code 1; the reply arrives as code 1001.
	 */
	static void requestLogin(JMainAct act)
	{
		if (act.serverWorker != null)
		{
			act.micButton.setVisibility(View.INVISIBLE);
			act.micProgress.setVisibility(View.VISIBLE);
			act.micText.setVisibility(View.VISIBLE);
			Message msg = Message.obtain();
			msg.arg1 = 1;
			act.serverWorker.getHandler().sendMessage(msg);
		}
	}

	// unpacks the bundled roms on first start, then loads the lists
	static void initData(JMainAct act)
	{
		// Unpacks the bundled rom archive only on first start, when no roms directory is stored
		// and the default one could be set up. Files are streamed out entry by entry and directory
		// entries are created. Afterwards the local list, the server worker and the update check
		// are always started.
		if (act.prefs.getRomsDir() == null && act.controlSettings.initRomsDir(act.controlSettings.getDefaultRomsDir()))
		{
			act.prefs.putString("PREF_ROMsDIR", act.controlSettings.getDefaultRomsDir());
			try
			{
				String romsDir = act.prefs.getRomsDir();
				File marker = new File(romsDir + File.separator + "saves/dont-delete-00001.bin");
				marker.deleteOnExit();
				marker.createNewFile();
				InputStream raw = act.getResources().openRawResource(R.raw.roms);
				ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(raw));
				byte[] buffer = new byte[49152];
				entries: while (true)
				{
					ZipEntry entry = zipIn.getNextEntry();
					if (entry == null)
					{
						zipIn.close();
						break;
					}
					if (!entry.isDirectory())
					{
						new File(romsDir + File.separator + entry.getName()).deleteOnExit();
						String path = romsDir + File.separator + entry.getName();
						FileOutputStream outFile = new FileOutputStream(path);
						BufferedOutputStream out = new BufferedOutputStream(outFile, 49152);
						while (true)
						{
							int read = zipIn.read(buffer, 0, 49152);
							if (read == -1)
							{
								out.flush();
								out.close();
								// The file is complete; jump to the next archive entry.
								continue entries;
							}
							out.write(buffer, 0, read);
						}
					}
					// Only directory entries reach this point.
					File dir = new File(romsDir + File.separator + entry.getName());
					dir.deleteOnExit();
					dir.mkdirs();
				}
			}
			catch (Exception e)
			{
				Log.e(act.toString(), e.toString());
			}
		}
		act.loadLocalRoms();
		act.gameListAdapter = new GameListAdapter(act, act.getApplicationContext());
		// Code 1 installs the list adapter and sets `gameLoaded`, which ends the splash.
		Message msg = Message.obtain();
		msg.arg1 = 1;
		act.uiHandler.sendMessage(msg);
		act.serverWorker = new ServerWorker(act);
		new Thread(act.serverWorker).start();
		act.updateTask = new UpdateTask(act);
		new Thread(act.updateTask).start();
	}

	/**
	 * Stores the checkbox states and the first checked radio in each group as a one-based mode,
	 * defaulting to 1 when none is checked.
	 */
	static void saveSettings(JMainAct act)
	{
		int buttonMode = 1;
		act.prefs.putBoolean("PREF_VIBRATE", act.vibrateCheckBox.isChecked());
		act.prefs.putBoolean("PREF_EN_VOL", act.volCheckBox.isChecked());
		act.prefs.putBoolean("PREF_GOODIMG", act.goodImgCheckBox.isChecked());
		int scaling = 1;
		for (int i = 0; i < 6; i++)
		{
			if (act.scaleButtons[i].isChecked())
			{
				scaling = i + 1;
				break;
			}
		}
		act.prefs.putInt("PREF_LANDSCAPE_SCALING_MODE_2", scaling);
		for (int i = 0; i < 3; i++)
		{
			if (act.buttonModeButtons[i].isChecked())
			{
				buttonMode = i + 1;
				break;
			}
		}
		act.prefs.putInt("PREF_LANDSCAPE_BUTTON", buttonMode);
	}

	static void showDeleteDialog(JMainAct act)
	{
		// Built once and reused; its buttons go to the confirm and cancel listeners.
		if (act.deleteDialogBuilder == null)
		{
			act.deleteDialogBuilder = new AlertDialog.Builder(act);
			act.deleteDialogBuilder.setTitle(R.string.str_dlgdel_tip).setCancelable(true)
			.setPositiveButton(R.string.strdel, new DeleteConfirmListener(act))
			.setNegativeButton(R.string.strcancel, new DeleteCancelListener(act));
		}
		act.deleteDialogBuilder.show();
	}

	/**
	 * Deletes only the rom file, leaving its mext files. The local list and its adapter are then
	 * rebuilt so the row disappears.
	 */
	static void deleteSelectedRom(JMainAct act)
	{
		String path = act.prefs.getRomsDir() + "roms/" + act.selectedApp.packageName;
		File file = new File(path);
		if (file.exists())
		{
			file.delete();
			act.loadLocalRoms();
			act.gameListAdapter = new GameListAdapter(act, act.getApplicationContext());
			act.gameList.setAdapter(act.gameListAdapter);
			act.gameList.postInvalidate();
		}
	}

}
