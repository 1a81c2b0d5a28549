package com.dorlezo.medicapp.custom_views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorlezo.medicapp.api.ApiConstants;
import com.dorlezo.medicapp.models.Section;
import com.dorlezo.medicapp.section.AssetFragment;
import com.dorlezo.medicapp.section.SectionActivity;
import com.dorlezo.medicapp.section.SectionFragment;
import com.dorlezo.medicapp.sections.SectionListFragment;
import com.dorlezo.medicapp.util.WebViewFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Routes links tapped in section web views to in-app fragments or other apps.
 */
public class CustomWebViewClient extends WebViewClient{

	
	Context context;
	private boolean isUrl;
	private SectionActivity activity = null;
	
	private boolean foundAsset = false;
	private ProgressDialog dialog = null;
	
	private final Section section;
	private final boolean isSectionList;
	String anchor;
	
	/**
	 * list marks a section-list page for the accordion rule in onPageFinished. inAnchor is
	 * highlighted when the page finishes loading.
	 */
	public CustomWebViewClient(Context context, Section section, SectionActivity activity, Boolean list, String inAnchor){
		this.section = section;
		this.activity = activity;
		isSectionList = list;
		this.context = context;
		this.anchor = inAnchor;
	}

	/*
	 * This method determine whether a link should be loaded in the app.
	 * accordionHit: these links are sent to the resizeInline javascript to alter accordions
	 * section: these link are loaded as either a section list fragment or section fragment
	 * table|img://: these links are load as an AssetFragment
	 * pdf: these links are opened in a pdf viewer when one is installed
	 * else: these links are loaded as a WebViewFragment
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	
		// mailto links are checked before decoding, so MailTo.parse gets the link as it arrived.
		if(url.startsWith("mailto:")){
			launchEmailIntent(url);
		}
		else{
			String data = null;
	
	    	try {
				// If decoding fails, the url stays encoded and routing goes on.
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    	
	    	if (url.contains("newtab:")){
				//urls to open in separate app
				data = url.substring(url.indexOf(':')+1, url.length());
				// Everything after the first colon is opened by another app.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
				context.startActivity(i);
			}
	    	else if (url.contains("accordionHit"))
		    {
		    	//handled by javascript
		    } 
	
	    	else if (url.contains("section://")){
				String slug;
	    		String anchor = "";
				
				//an anchor in the link is passed on to the section fragment
				if(url.contains("/#")) {
					anchor = url.substring(url.indexOf("/#")+1, url.length());
					slug = prepSectionUrl(url);
					//need to remove anchor from slug
					slug = slug.substring(0, slug.indexOf("#"));
				} else {
					slug = prepSectionUrl(url);
				}
				
				// An unknown slug opens nothing, but the link is still consumed.
				Section s = activity.getSectionFromList(slug);
				if (s != null){
					activity.pushParentHeadingText(section);
					activity.parentColor.push(section.getColor());
					// Sections with sub-sections open as a list. Only leaf sections receive the
					// anchor.
					if (s.sub_sections.size() > 0) {
						activity.showFragment(SectionListFragment.newInstance(slug), true);
					} else {
						activity.showFragment(SectionFragment.newInstance( slug, anchor), true);
					}
				} 
			}
	    	else if (url.contains("table://")){
				url = prepUrl(url);
				
				activity.pushParentHeadingText(section);
				activity.parentColor.push(section.getColor());
				activity.showFragment(AssetFragment.newInstance(url), true);
			}
	    	else if (url.contains("img://")){		 
				url = prepImageUrl(url);
			
				activity.pushParentHeadingText(section);
				activity.parentColor.push(section.getColor());
				
				activity.showFragment(AssetFragment.newInstance(url), true);
			}
	    	else {
	    		if (url.substring((url.length()-4), url.length()).contains("pdf")){
					//open pdf in pdf viewer, falls back to the web view when none is installed
					String cleanUrl = url;
		    		if (url.contains("?")){
						// The query string is dropped before the url is handed to a viewer.
						cleanUrl = url.substring(0, url.indexOf("?"));		
					}
					Uri uriUrl;
					try{
						uriUrl = Uri.parse(cleanUrl);
						Intent intentUrl = new Intent(Intent.ACTION_VIEW, uriUrl);
						// If no app handles the url, startActivity throws, the toast is shown, and
						// the url falls through to the web view.
						activity.startActivity(intentUrl);
						return true;
					} catch(Exception e){
						Toast.makeText(context, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
					}	
	    		}
				//anything else is loaded as a web page
				isUrl = true;
				if (foundAsset == false){
					activity.pushParentHeadingText(section);
					activity.parentColor.push(section.getColor());
					activity.showFragment(WebViewFragment.newInstance(url), true);
				}
				else {
					
					activity.pushParentHeadingText(section);
					activity.parentColor.push(section.getColor());
					activity.showFragment(WebViewFragment.newInstance(url), true);
				}
			}	    	
		}
		// Every url is consumed, so the WebView never navigates by itself.
		return true;
	}
	
	/*
	 * strips everything up to '//' and all slashes from a section url
	 */
	private String prepSectionUrl(String url) {
		url = url.substring(url.indexOf("//") +2, url.length());
		return url.replace("/", "");
	}

	/*
	 * url is from this format 'http://webviewmedia/images/lorem.gif'
	 */
	private String prepImageUrl(String url) {
		//we only need to strip everything from //
		if(url.contains("//")) {
			url = url.substring(url.indexOf("//")+2, url.length());
		}
		return url;
	}

	private void launchEmailIntent(String url) {
		//parse the pieces out of the mailto link and create the intent ourself
		MailTo mail = MailTo.parse(url);
		Intent email = new Intent(Intent.ACTION_SEND);
		// Spaces in the recipient list become commas, giving one comma-separated address string.
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{mail.getTo().replace(" ", ",")});
		email.putExtra(Intent.EXTRA_SUBJECT, mail.getSubject());
		email.putExtra(Intent.EXTRA_TEXT, mail.getBody());
		email.setType("message/rfc822"); 
		activity.startActivity(Intent.createChooser(email, "Choose an Email client :"));	
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The spinner shows only for pages opened through the web-page branch, and never for the
		// content host.
		if(isUrl && !url.contains("content-host.example")){  
			dialog = ProgressDialog.show(
	    			activity, 
	    			"",
	    			"Loading. Please wait...", 
	    			true
				);
			dialog.setCancelable(true);
		}
	}
	
	@Override
	public void onPageFinished(WebView view, final String url) {
			super.onPageFinished(view, url);
				
		
			
			if(dialog != null && dialog.isShowing()){
				dialog.cancel();
			}

			// Runs after every page load, so loaded pages are expected to define resizeInline,
			// makeAccordion and HiAnchor.
			view.loadUrl("javascript:resizeInline()");
			//section lists only get the javascript accordion from 4.4 on
			if(this.isSectionList && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				view.loadUrl("javascript:makeAccordion()");
			} else if (!this.isSectionList) { 
				view.loadUrl("javascript:makeAccordion()");
			}
			if(!TextUtils.isEmpty(anchor)) {
				// escape the anchor so it stays a javascript string literal
				String safeAnchor = anchor.replace("\\", "\\\\").replace("'", "\\'");
				view.loadUrl("javascript:HiAnchor('" + safeAnchor + "')");
			}
			
			// Reset so later loads in the same view do not show the spinner.
			isUrl = false;
	}
	
	/*
	 * Package-private helper
	 */
	String prepUrl(String url) {
		
		//string == slug search for eGuide content pre-fix that should have no effect if actual web-url: for file lookup
		if(url.contains(ApiConstants.WEBSITE_URL)) {
			// Strips the website url, then the media prefix, then everything up to "//", in that
			// order, leaving a path for file lookup.
			url = url.replace(ApiConstants.WEBSITE_URL, "");
		}
			
		//string == slug search for eGuide content pre-fix that should have no effect if actual web-url: for file lookup
		if(url.contains(ApiConstants.MEDIA_PREFIX)) {
			url = url.replace(ApiConstants.MEDIA_PREFIX, "");
		}
		//strip everything up to //
		if(url.contains("//")) {
			url = url.substring(url.indexOf("//")+2, url.length());
		}
		return url;
	}
}
