/*
 * Shows one bundled HTML page in a WebView under a styled action bar, keeping its history and
 * cookie syncing in step with the activity lifecycle. onCreate sets up the WebView and picks what
 * to load: an asset page named by the launching intent, else the state saved by
 * onSaveInstanceState, else a URL from a string resource. Back walks WebView history before
 * leaving, refresh reloads the page, and each lifecycle callback also forwards to ActivityHooks
 * and AnalyticsTracker.
 */
package com.dalvelia.class8socialscience.notes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html31529 extends SherlockActivity{

      /**
       * Set in onCreate; onDestroy, onKeyDown and onSaveInstanceState use it without a null check,
       * so they rely on onCreate having run.
       */
      WebView webView;
      
      /**
       * Null until onCreateOptionsMenu runs, so showProgress and hideProgress do nothing before
       * the menu exists.
       */
      private MenuItem refreshItem;
      
      /**
       * -1 means not yet resolved; onCreate fills it once from ActionBarHelper and onStart applies
       * it again on every start.
       */
      int actionBarTheme = -1;

      /**
       * Drives all four zoom and viewport settings in onCreate together.
       */
      private boolean zoomEnabled = true;

      private int pendingIndex = -1;
	  
      boolean busy = false;
      
      /**
       * When true, onCreateOptionsMenu shows the progress view as soon as the refresh item exists.
       */
      boolean progressEnabled = false;
      
      boolean geolocationEnabled = false;
	  
      // Calls a no-argument WebView method by name; failures are ignored.
      private void invokeWebView(String methodName) {
	     if (webView!=null) {
		    try {
			   // getMethod throws NoSuchMethodException when WebView has no such public method;
			   // that exception is swallowed below, so the call becomes a no-op.
			   Method m=WebView.class.getMethod(methodName);
			   m.invoke(webView);
		    }
		    catch (NoSuchMethodException e) {
		       //do nothing
			}
		    catch (IllegalAccessException e) {
		       //do nothing
			}
		    catch (InvocationTargetException e) {
		       //do nothing
			}
	     }
       }		
     
      /**
       * Swaps the refresh icon for the indeterminate progress layout; hideProgress restores the
       * icon by clearing the action view.
       */
      protected final void showProgress() {
	     if (refreshItem!=null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);			
		 }
	  }
	  
	  protected final void hideProgress() {
	     if (refreshItem!=null) {
            refreshItem.setActionView(null);			
		 }
	  }
      
      
      @Override
      public void onBackPressed() {
          ActivityHooks.onBackPressed(this);
		  super.onBackPressed();
	  }
	  
      private static ThemeProvider themeHelper = new ThemeProvider();

      @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.html31529);
          
          AnalyticsTracker.init(this);
          
          if (actionBarTheme==-1) {
	         actionBarTheme=ActionBarHelper.getThemeId(this);
	      }
          
          ActionBar actionBar = getSupportActionBar();
          // Without an action bar, styling is skipped, but the theme id is still kept for onStart.
          if (actionBar!= null) {
              ActionBarHelper.applyStyle(actionBar, false,themeHelper.getStyle(this, "classic"));
              ActionBarHelper.applyTheme(this,actionBar,actionBarTheme);
          }
          
          // Must come before the CookieSyncManager.getInstance() calls in onPause and onResume,
          // which need an instance created first.
          CookieSyncManager.createInstance(this);
          
          webView=(WebView) findViewById(R.id.webView1);
		   
          webView.setWebChromeClient(new GeoQuotaChromeClientB(this));
		   

          if (geolocationEnabled) {
             webView.getSettings().setGeolocationEnabled(geolocationEnabled);		 
		  }
		   
          webView.setWebViewClient(new PageWebViewClientB(this));
		   
          webView.getSettings().setJavaScriptEnabled(true);
		   
          webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		   
          webView.getSettings().setLightTouchEnabled(true);
		   
          webView.getSettings().setDatabaseEnabled(true);
		   
          webView.getSettings().setDatabasePath("/data/data/"+getPackageName()+"/databases/");
		   
          webView.getSettings().setDomStorageEnabled(true);
          
          // setPluginState is called only on API levels above ECLAIR_MR1 (API 7).
          if (Build.VERSION.SDK_INT>Build.VERSION_CODES.ECLAIR_MR1) {
             webView.getSettings().setPluginState (WebSettings.PluginState.ON);
          }
          
          webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		   
          webView.getSettings().setSupportZoom(zoomEnabled);
		   
          webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    
    	  webView.getSettings().setUseWideViewPort(zoomEnabled);
          
          webView.setDownloadListener(new PageDownloadListener(this));
		   
          String navpage="";
          
          Intent intent=getIntent();
          if (intent!=null) {
	         navpage=intent.getStringExtra("com.dalvelia.class8socialscience.notes.NAVIGATION_PAGE");	      
		  }
          
          // Null and empty both mean no page was requested. A requested page wins over saved
          // state, so recreating the activity with the same intent reloads that page rather than
          // restoring history.
          if (navpage!=null&&!navpage.equals("")) {
             String url="file:///android_asset/"+"Html31529"+navpage;
             webView.loadUrl(url);
		  }
          else {
	         // Restores the back/forward list written by onSaveInstanceState; only a fresh start
	         // loads the default content URL.
	         if (savedInstanceState!=null) {
                webView.restoreState(savedInstanceState);			 
		     }
	         else {
                webView.loadUrl(getString(R.string.Html31529_webview_content));
		     }
		  }			 
          
          ActivityHooks.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout), AdPosition.NONE);

    	  StartupHelper.run(this);
      }
          
      @Override
      protected Dialog onCreateDialog(int id) {
          // Id 0 is built by DialogFactory and refreshed in onPrepareDialog; any other id goes to
          // the default handling.
          switch(id) {
              case 0:
                  return DialogFactory.createDialog(this);
          }

          return super.onCreateDialog(id);
      }
      
      @Override
      public boolean onCreateOptionsMenu (Menu menu) {
          MenuInflater inflater = getSupportMenuInflater();
          inflater.inflate(R.menu.webview_options_menu, menu);
          
          ActionBarHelper.addMenuItems(inflater,menu);
          
          refreshItem=menu.findItem(R.id.refresh);
          
          if (progressEnabled) {
             showProgress();
          }
          
          return super.onCreateOptionsMenu(menu);
      }
	  
      @Override
      protected void onDestroy() {
          ActivityHooks.onDestroy(this);
          webView.destroy();
          super.onDestroy();
      }

      @Override
      public boolean onKeyDown(int keyCode, KeyEvent event) {
          // Back first walks WebView history; only when there is no earlier page does the key fall
          // through to the default handling.
          if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
             webView.goBack();
             return true;
          }
          return super.onKeyDown(keyCode, event);
      }

      @Override
      public boolean onOptionsItemSelected(MenuItem item) {
          // Stays true for refresh and for items that ActionBarHelper handles; only unhandled
          // items return the superclass result.
          boolean ret = true;
          switch (item.getItemId()) {
	          case R.id.refresh:
		         if (webView!=null) {
                    webView.reload();
				 }
                 break;
             
              default:
                  if (!ActionBarHelper.handleMenuItem(this, item)) {
                     ret = super.onOptionsItemSelected(item);
                  }
                  break;
          }
          return ret;
      }
      
      @Override
      protected void onPause() {
          ActivityHooks.onPause(this);
          super.onPause();
          // Through reflection, the WebView pauses where the method exists and nothing happens
          // where it does not; cookie syncing then stops.
          invokeWebView("onPause");
          CookieSyncManager.getInstance().stopSync();
      }
      
      @Override
      protected void onPrepareDialog(int id, Dialog dialog) {
          super.onPrepareDialog(id, dialog);
          switch (id) {
              case 0:
          		DialogFactory.prepareDialog(dialog);
                  break;
          }
      }

      @Override
      protected void onResume() {
          super.onResume();
          // Mirrors onPause: the WebView resume and the cookie sync restart follow super.onResume
          // and come before the hooks.
          invokeWebView("onResume");
          CookieSyncManager.getInstance().startSync();
          ActivityHooks.onResume(this);
      }

      @Override
      protected void onSaveInstanceState(Bundle outState) {
          super.onSaveInstanceState(outState);
          // Writes the WebView's back/forward list into the Bundle that onCreate passes to
          // restoreState.
          webView.saveState(outState);
      }

      @Override
      protected void onStart() {
          super.onStart();      
          ActivityHooks.onStart(this);
          ActionBarHelper.updateActionBar(getSupportActionBar(),actionBarTheme);
          // Opens an analytics session labelled "HTML Archive" that onStop closes, giving one pair
          // of calls per start and stop.
          AnalyticsTracker.startSession(this, "HTML Archive");
      }
      
      @Override
      protected void onStop() {
          super.onStop();
          ActivityHooks.onStop(this);
          AnalyticsTracker.stopSession(this);
      }
  }
