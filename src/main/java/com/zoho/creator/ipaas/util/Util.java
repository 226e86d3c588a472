/*
 * Shared static helpers for the integration layer: lazily created meta-info singletons loaded by
 * class name, integer field-type codes, UTF-8 content-type strings, localized message lookup and
 * link-name cleanup. Message lookup picks a chain of bundles by the live flag, then hands the
 * bundle to getMessage(ResourceBundle, ...), which falls back to the key itself and fills {n}
 * placeholders. getValidLinkName runs four string passes in a fixed order, each relying on the
 * previous pass's output. The two singleton fields are shared by all callers and stay null while
 * reflective creation keeps failing.
 */
package com.zoho.creator.ipaas.util;

import com.google.common.net.MediaType;
import com.zoho.creator.iengine.client.PaymentMetaInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;

import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class Util {

	private static Logger logger = Logger.getLogger(Util.class.getName());
	private static IEClientUserMetaInfo userMetaInfo = null;
	private static PaymentMetaInfo paymentMetaInfo = null;
	
	/**
	 * Guava renders each MediaType with its charset parameter, so these strings carry the type and
	 * "charset=utf-8", not a bare type.
	 */
	public interface ResponseContentTypes{
		public String APPLICATION_JSON_UTF8=MediaType.JSON_UTF_8.toString();
		public String TEXT_HTML_UTF8=MediaType.HTML_UTF_8.toString();
		public String TEXT_XTML_UTF8=MediaType.XML_UTF_8.toString();
		public String APPLICATION_XML_UTF8=MediaType.APPLICATION_XML_UTF_8.toString();
		public String TEXT_CSV_UTF8=MediaType.CSV_UTF_8.toString();
		
	}
	
	/**
	 * Creates the implementation reflectively on first use and caches it in userMetaInfo; if
	 * loading or instantiation throws, the error is logged, null is returned, and the next call
	 * tries again.
	 */
	public static IEClientUserMetaInfo getUserMetaInstance(){
		if(userMetaInfo==null){
			try {
				userMetaInfo=(IEClientUserMetaInfo)Class.forName("com.zoho.creator.ipaas.clientimpl.IEClientUserMetaInfoImpl").newInstance();
			} catch (Exception e) {
				logger.log(Level.SEVERE,"Exception occured while initializing meta info",e);
			}
		}
		return userMetaInfo;
	}
	
	/**
	 * Same lazy reflective pattern as getUserMetaInstance, caching in paymentMetaInfo; a failed
	 * creation leaves the field null, so later calls retry.
	 */
	public static PaymentMetaInfo getPaymentMetaInstance(){
		if(paymentMetaInfo==null){
			try {
				paymentMetaInfo=(PaymentMetaInfo)Class.forName("com.zoho.creator.iengine.integrator.zohocheckout.PaymentMetaInfoImpl").newInstance();
			} catch (Exception e) {
				logger.log(Level.SEVERE,"Exception occured while initializing meta info",e);
			}
		}
		return paymentMetaInfo;
	}
	
	/**
	 * Integer codes for field kinds; the values are sparse (16, 17 and 23 are among those unused
	 * here), so they cannot be treated as a dense range.
	 */
	public static final int NONE=0;
	public static final int SINGLE_LINE=1;							
	public static final int PASSWORD=2;							
	public static final int MULTI_LINE=3;							
	public static final int EMAIL_ADDRESS=4;						
	public static final int NUMBER=5;								
	public static final int CURRENCY=6;							
	public static final int PERCENTAGE=7;							
	public static final int PHONE_NUMBER=8;						
	public static final int CHECK_BOX=9;							
	public static final int DATE=10;									
	public static final int TIME=11;									
	public static final int SINGLE_SELECT=12;					
	public static final int MULTI_SELECT=13;						
	public static final int PLAIN_TEXT=14;						
	public static final int SCRIPT=15;								
	public static final int FILE_UPLOAD=18;						
	public static final int DECIMAL=19;
	public static final int IMAGE=20;  
	public static final int URL=21;  
	public static final int DATE_TIME=22;  
	public static final int RICH_TEXT_AREA=24;
	public static final int EXTERNAL_FIELD=25;
	public static final int EXTERNAL_LINK_FIELD=26;
	public static final int INLINE_SINGLE_SELECT=29;
	public static final int SYSTEM_LOOKUP=30;
	public static final int AUTO_NUMBER=31;
	public static final int LOOKUP=32;
	public static final int NAME=33;
	public static final int ADDRESS=34;
	public static final int SECTION=35;
	public static final int SIGNATURE=36;
	public static final int INTEGRATION=37;
	public static final int ENCRYPTION=38;
	public static final int LINK_FIELD=39;
	public static final int ANNOTATION=40;
	public static final int AUDIO=137;
	public static final int VIDEO=138;
	public static final int PREDICTION=201;
	public static final int KEYWORD_EXTRACTOR=202;
	public static final int SENTIMENT_ANALYSER=203;
	public static final int OCR=204;
	public static final int OBJECT_DETECTION=205;
	public static final int ZIA_TEXT=210;
	public static final int ZIA_MULTILINE=211;
	public static final int AR=221;

	public static final int POPUP_SINGLE = 95;
	public static final int PICK_LIST = 100;
	public static final int RADIO = 101;
	public static final int LIST = 102;
	public static final int CHECK_BOXES = 103;

	public static final int INLINE_PICK_LIST = 1100;
	public static final int INLINE_RADIO = 1101;
	
	public static final int SUB_FORM_INLINE = 97;
	public static final int SUB_FORM_POPUP = 98;
	public static final int SUB_FORM_GRID = 99; 
	
	/**
	 * When isLive is true, lookup tries AppMessageResources and then MessageResources; when it is
	 * false, MessageResources and then BuilderMessages. Either way an unresolved key comes back as
	 * the key text.
	 */
	public static String getMessage(Locale locale,String messageKey,String[] arguments,boolean isLive){
		return isLive?getLiveMessage(locale, messageKey, arguments):getBuilderMessage(messageKey, arguments, locale);
		
	}
	
	/**
	 * Overload with no placeholder arguments, so any {n} in the resolved text is left as written.
	 */
	public static String getMessage(Locale locale,String messageKey,boolean isLive){
		return getMessage(locale, messageKey, null, isLive);
	}

	
	/**
	 * A null request yields English instead of the request's preferred locale.
	 */
	public static Locale getLocale(HttpServletRequest request) {
		if(request == null) {
			return new Locale("en");
		}
		return request.getLocale();
	}
	
	/**
	 * Only the getBundle calls can throw MissingResourceException here, because getMessage catches
	 * its own lookup failures; so the fallback to BuilderMessages happens only when
	 * MessageResources cannot be loaded at all.
	 */
	private static String getBuilderMessage(String messageKey,String[] arguments,Locale locale) {
		ResourceBundle rb = null;
		try{
			rb = ResourceBundle.getBundle("MessageResources", locale);
			return getMessage(rb, messageKey, arguments);
		}
		catch(MissingResourceException mre){
			try{
				rb = ResourceBundle.getBundle("BuilderMessages", locale);
				return getMessage(rb, messageKey, arguments);
			}
			catch(MissingResourceException e){
				logger.log(Level.SEVERE,"Exception",e);
			}
		}
		// Reached only when both bundles are missing; rb is then null and the key is returned
		// unchanged.
		return getMessage(rb, messageKey, arguments);
		
	}
	
	/**
	 * Returns the key itself when the bundle is null or lacks the key, and logs the miss.
	 * Placeholders are replaced by plain text substitution, not MessageFormat: with text "Hi {0},
	 * {1}" and arguments ["a", null], the result is "Hi a, {1}", because null arguments are
	 * skipped.
	 */
	public static String getMessage(ResourceBundle rb ,String key ,String[] arguments){
		String toRet = key;
		if(rb==null){
			return toRet;
		}
		try{
			toRet = rb.getString(key);
		}
		catch(MissingResourceException mre){
			logger.log(Level.SEVERE,"Exception",mre);
		}
		if(arguments != null){
			for(int i=0;i<arguments.length;i++){
				if(arguments[i] != null){
					toRet = toRet.replace("{"+i+"}", arguments[i]);
				}
			}
		}
		return toRet;
	}
	
	/**
	 * Loading failures are logged at INFO, not SEVERE, and a null bundle makes getMessage return
	 * the key.
	 */
	private static String getLiveMessage(Locale locale, String key, String[] arguments){
		ResourceBundle rb=null;
		try{
			rb=ResourceBundle.getBundle("AppMessageResources", locale);
		}
		catch(MissingResourceException e){
			logger.log(Level.INFO,e.getMessage());
			try{
				rb=ResourceBundle.getBundle("MessageResources", locale);
			}
			catch(MissingResourceException ex){
				logger.log(Level.INFO,ex.getMessage());
			}
		}
		return getMessage(rb, key, arguments);
	}
	
	/**
	 * The order matters: "  12 my-link name!" becomes "my-link name!", then "my_link_name_", then
	 * "my_link_name". Input "#9" has no letter, so the first pass keeps it, the second gives "_9",
	 * the third "9", and the last pass strips the digit, leaving an empty string.
	 */
	public static String getValidLinkName(String compLinkName){
		compLinkName = trimTillAlpha(compLinkName);
		compLinkName = replaceSpace(compLinkName);
	    compLinkName = trimEdges(compLinkName);
	    compLinkName = trimNumbersAndEdges(compLinkName);
	    return compLinkName;
	}
	
	/**
	 * Drops leading characters until a letter (any Unicode letter per Character.isLetter) comes
	 * first; if none is found, the original string is returned untouched rather than an empty one.
	 */
	private static String trimTillAlpha(String str){
		StringBuilder sb=new StringBuilder(str);
		while(sb.length()>0){
			if(Character.isLetter(sb.charAt(0))){
				return sb.toString();
			}
			else{
				sb.deleteCharAt(0);
			}
		}
		return str;
	}
	
	private static String replaceSpace(String toReplace){
		// Each run of one or more characters outside ASCII letters, digits and underscore
		// collapses to a single underscore, so non-ASCII letters kept by trimTillAlpha are
		// replaced here too.
		String pattern ="[^a-zA-Z0-9_]{1,}";
		return toReplace.replaceAll(pattern, "_");
	}
	
	/**
	 * Strips leading and then trailing underscores; an empty or all-underscore input yields an
	 * empty string, and inner underscores are kept.
	 */
	public static String trimEdges(String name ){
		while(name.length()>0){
			if(name.charAt(0)=='_'){
				name=name.substring(1);
			}else{
				break;
			}
		}
		int length=name.length();
		// length is refreshed after each cut so that charAt(length-1) always reads the current
		// last character.
		while(name.length()>0){
			if(name.charAt(length-1)=='_'){
				name=name.substring(0,length-1);
				length=name.length();
			}else {
				break;
			}
		}
		return name;
	}
	
	/**
	 * Removes leading digits and underscores, which can remain after trimTillAlpha falls through
	 * on a letterless input; trailing ones are not touched.
	 */
	private static String trimNumbersAndEdges(String name){
		name = name.trim();
		while(name.length()>0){
			if((Character.isDigit(name.charAt(0))) || name.charAt(0)=='_'){
				name=name.substring(1);
			}else{
				break;
			}
		}
		return name;
	}
	
	/**
	 * Delegates to the client service info from the factory singleton on every call; nothing is
	 * cached here.
	 */
	public static List<Integer> getTypeFieldsExcludedForIntegrationField() {
		return (IEClientFactory.getInstance().getClientServiceInfo().getTypeFieldsExcludedForIntegrationField());
	}
}
