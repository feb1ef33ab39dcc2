/*
 * Reads assets/config.json as a classpath resource once, in the constructor of the lazily created
 * singleton, and serves string values from its app_info object and the custom_extra object nested
 * inside it. Every getter catches JSONException, prints it and returns null, so a missing key or a
 * failed load shows up to callers as null rather than an exception. ConstString takes its values
 * through getExtraStringByKey.
 */
package org.cocos2dx.lua;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

	public class AppInfo{
	    /**
	     * applications paramters
	     */

		public static AppInfo getInstance() {
			// The instance is created on the first call, so through this method the file is parsed
			// once and later calls share the result.
			if (ms_instance == null) {
				ms_instance = new AppInfo();
			}
			
			return ms_instance;
		}

	    private static AppInfo ms_instance = null;
	    
	    /**
	     * Field initialisers run before this body even though they are declared at the end, so
	     * both objects are empty JSONObjects if any step here throws.
	     */
	    public AppInfo() {
	               
	            Log.v("AppInfoTest", "start parse");
		        try {
		        	
		            		// A missing resource gives a null stream; the reader constructor then
		            		// throws, the catch-all below absorbs it, and nothing is parsed.
		            		InputStream inputStream = this.getClass().getResourceAsStream("/assets/config.json");
		        		    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		        		    BufferedReader bufReader = new BufferedReader(inputStreamReader);
		        		    String line="";
		        		    String result="";
		        		    while((line = bufReader.readLine()) != null) 
		        		        result += line; 
		        		    bufReader.close();
		        		    this.m_jsonObject = new JSONObject(result);
		        		    
		                    // m_jsonObject is narrowed to "app_info"; every getter reads keys
		                    // inside it. If any step fails, the fields not yet set stay empty, so getters give null.
		                    m_jsonObject = m_jsonObject.getJSONObject("app_info");   
		                    // custom_extra is looked up inside app_info, not at the top level of
		                    // the file.
		                    m_jsonObject_extra= m_jsonObject.getJSONObject("custom_extra"); 
		                    
		        } catch ( Exception e ){
		            e.printStackTrace(); 
		        }
		        
	    }
		
	    String get_name() {
	    	String ret = null;
	    	try {
	    		ret = m_jsonObject.getString("name");
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}
	    	return ret;
	    }
		
		String get_playing_method_ids() {
	    	String ret = null;
	    	try {
	    		ret = m_jsonObject.getString("playing_method_ids");
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}
	    	return ret;
	    }
		
		String get_frist_update_url() {
			String ret = null;
	    	try {
	    		ret = m_jsonObject.getString("frist_update_url");
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}
	    	return ret;
		}
		
		String get_second_update_url() {
			String ret = null;
	    	try {
	    		ret = m_jsonObject.getString("second_update_url");
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}
	    	return ret;
		}
		
		String get_channel() {
			String ret = null;
	    	try {
	    		ret = m_jsonObject.getString("channel");
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}
	    	return ret;
		}
		
		String get_bundleID() {
			String ret = null;
	    	try {
	    		ret = m_jsonObject.getString("bundleID");
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}
	    	return ret;
		}
		
		/**
		 * Gives the app_info object as text; if app_info was absent it gives the whole file, and
		 * if parsing failed it gives {}.
		 */
		String get_json_str() {
			return m_jsonObject.toString();
		}
		
		String getExtraStringByKey(String key)
		{
			String ret = null;
	    	try {
	    		
	    		// isDebug "1" returns VOICE_ID_DEBUG and any other value returns VOICE_ID. If
	    		// isDebug itself is missing, getString throws and the result is null even when
	    		// VOICE_ID exists.
	    		if(key.equals("VOICE_ID")) {
	    			if (m_jsonObject_extra.getString("isDebug").equals("1"))
	    				ret = m_jsonObject_extra.getString("VOICE_ID_DEBUG");
	    			else
	    				ret = m_jsonObject_extra.getString("VOICE_ID");
	    			
	    		} else
	    			ret = m_jsonObject_extra.getString(key);
	    	
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}
	    	
	    	return ret;
	    
		}
			
	    private JSONObject m_jsonObject = new JSONObject();
	    private JSONObject m_jsonObject_extra = new JSONObject();
	
	}
