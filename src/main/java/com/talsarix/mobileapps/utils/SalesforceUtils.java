package com.talsarix.mobileapps.utils;

import com.salesforce.android.chat.core.model.ChatUserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Salesforce Specific Utilities
 */
public class SalesforceUtils {

    /**
     * Helper function to get chat creation info from a JSON string
     * @param creationInfoJson JSON string that may contain host, orgId, deploymentId and buttonId
     * @return map of the values that were present
     */
    public static HashMap<String, Object> parseCreationInfo(String creationInfoJson) {
        // The result is never null. Missing keys are left out, and on a JSONException the map
        // keeps whatever was added before the failure.
        HashMap<String, Object> map = new HashMap<String, Object>();
        JSONObject json;
        try {
            json = new JSONObject(creationInfoJson);

            if (json.has("host")) {
                map.put("host", json.getString("host"));
            }
            if (json.has("orgId")) {
                map.put("orgId", json.getString("orgId"));
            }
            if (json.has("deploymentId")) {
                map.put("deploymentId", json.getString("deploymentId"));
            }
            if (json.has("buttonId")) {
                map.put("buttonId", json.getString("buttonId"));
            }
        } catch (JSONException e) {
            // Parse errors are only printed; callers see a partial or empty map.
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Helper function to get chat user data from a personal info string
     * @param personalInfo string containing user data
     * @return the chat user data
     */
    public static List<ChatUserData> parsePersonalInfo(String personalInfo) {
        // The list order follows the checks below: dsi, email, description, name. Each field is
        // added only when present.
        List<ChatUserData> prePopulatedData = new ArrayList<>();
        JSONObject json;
        try {
            json = new JSONObject(personalInfo);

            if (json.has("dsi")) {
                ChatUserData chatUserData = new ChatUserData("Student DSI", true, "Student DSI");
                chatUserData.setValue(json.getString("dsi"));
                prePopulatedData.add(chatUserData);
            }
            if (json.has("email")) {
                ChatUserData chatUserData = new ChatUserData("Email", true, "Email");
                chatUserData.setValue(json.getString("email"));
                prePopulatedData.add(chatUserData);
            }
            if (json.has("description")) {
                ChatUserData chatUserData = new ChatUserData("description", true, "description");
                chatUserData.setValue(json.getString("description"));
                prePopulatedData.add(chatUserData);
            }
            if (json.has("name")) {
                ChatUserData chatUserData = new ChatUserData("name", true, "name");
                chatUserData.setValue(json.getString("name"));
                prePopulatedData.add(chatUserData);
            }
        } catch (JSONException e) {
            // As with parseCreationInfo, a parse error leaves the fields collected so far.
            e.printStackTrace();
        }
        return prePopulatedData;
    }
}
