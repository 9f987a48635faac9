/*
 * Shows players messages about events and about the integration's state. notifyBySettings gets the
 * translated event text from TransService. Depending on two flags, it sends that text as a chat
 * line built from a console-command template, or shows it as an on-screen title to each target
 * player. The other public methods send translated status texts to a command sender, to the target
 * players or to the whole universe, each with a built-in default for when the translation key is
 * missing.
 */
package com.galvavex.chaos_tricks_integration_plugin.services;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.EventDataFromApp;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.util.EventTitleUtil;

public class EventNotifyService {
    public static final EventNotifyService instance = new EventNotifyService();

    public void notifyBySettings(EventDataFromApp event, boolean notifyInChat, boolean showNotify){
        var msg = TransService.instance.getEventText(event.EventID);

        LogWrapper.logInfo("EventNotify", msg);

        // Chat and screen delivery each have their own try, so a failure in one still lets the
        // other run.
        if(notifyInChat) {
            try {
                LogWrapper.logDebug("chat notify");
                notifyInChat(msg, event);
            }
            catch (Exception e){
                LogWrapper.logError("chat notify error", e);
            }
        }

        if(showNotify) {
            try {
                LogWrapper.logDebug("screen notify");
                notifyScreen(msg, event);
            }
            catch (Exception e){
                LogWrapper.logError("screen notify error", e);
            }
        }
    }

    private void notifyInChat(String eventText, EventDataFromApp event) {
        // The chat template is sent to targets as a console command, so the default wraps the text
        // in an echo command. applyTemplate fills in the placeholders.
        var defaultTemplate = "echo \"[Chaos Tricks] (warn empty template) %event_text%\"";

        var template = TransService.instance.getTransOrDefault("template_chat_alert", defaultTemplate);
        var notifyText = applyTemplate(template, eventText, event);

        TargetPlayersUtil.sendConsoleCommandToTargets(notifyText);
    }

    private void notifyScreen(String eventText, EventDataFromApp event) {
        var defaultTitleTemplate = "Chaos Tricks";
        var titleTemplate = TransService.instance.getTransOrDefault("template_screen_alert_title", defaultTitleTemplate);
        // Title and subtitle use the same placeholders as the chat line. By default the title is
        // fixed text and the subtitle is the event text alone.
        var titleText = applyTemplate(titleTemplate, eventText, event);

        var defaultSubTemplate = "%event_text%";
        var subtitleTemplate = TransService.instance.getTransOrDefault("template_screen_alert_subtitle", defaultSubTemplate);
        var subtitleText = applyTemplate(subtitleTemplate, eventText, event);

        var msgTitle = Message.raw(titleText)
                .color(TransService.instance.getTransOrDefault("screen_alert_title_color", "#00FF00"));
        var msgSubtitle = Message.raw(subtitleText)
                .color(TransService.instance.getTransOrDefault("screen_alert_subtitle_color", "#228B22"));

        // The icon defaults to null and the three durations to 5, 1 and 0.5. All values are read
        // once and reused for every player.
        var icon = TransService.instance.getTransOrDefault("screen_alert_icon", null);
        var duration = TransService.instance.getFloatParameterOrDefault("screen_alert_duration", 5f);
        var fadeIn = TransService.instance.getFloatParameterOrDefault("screen_alert_fade_in_duration", 1f);
        var fadeOut = TransService.instance.getFloatParameterOrDefault("screen_alert_fade_out_duration", 0.5f);
        LogWrapper.logDebug(String.format("alert data: duration %f, fade in %f, fade out %f", duration, fadeIn, fadeOut));

        // Each player has a separate try, so one failed delivery does not stop the rest.
        for (PlayerRef p : TargetPlayersUtil.getTargets()) {
            try {
                EventTitleUtil.showEventTitleToPlayer(p, msgSubtitle, msgTitle, true, icon, duration, fadeIn, fadeOut);
            } catch (Exception e) {
                LogWrapper.logError("notifyScreen error", e);
            }
        }
    }

    /**
     * For a local server, the sender is asked to start the integration from the app, then gets the
     * download link.
     */
    public void sendRequestRunIntegrationNotify(CommandSender sender) {
        sender.sendMessage(Message.raw("Welcome to the Chaos Tricks mod!").color("#B940FF"));
        sender.sendMessage(Message.raw("You've installed the mod on your local server."));
        sender.sendMessage(Message.raw("Please Start the integration in the Chaos Tricks App."));
        sendAppLink(sender);
    }

    /**
     * For a dedicated server, the same greeting is followed by steps for linking the app with a
     * start command and a connection code.
     */
    public void sendRequestRunDedicatedIntegrationNotify(CommandSender sender){
        sender.sendMessage(Message.raw("Welcome to the Chaos Tricks mod!").color("#B940FF"));
        sender.sendMessage(Message.raw("You've installed the mod on a dedicated server."));
        sender.sendMessage(Message.raw("Let's link the Chaos Tricks App to the mod:"));
        sender.sendMessage(Message.raw("    step 1: Open the Chaos Tricks App and select Hytale"));
        sender.sendMessage(Message.raw("    step 2: Find your server connection code and click \"Copy\""));
        sender.sendMessage(Message.raw("    step 3: Press Enter to open the in-game chat and paste the copied command: /chaos start <code>"));
        sendAppLink(sender);
    }

    /**
     * Sends the address as clickable text, with the same string used for the label and the target.
     */
    private void sendAppLink(CommandSender sender){
        var link = "https://app-download.example/how-to-install/";
        sender.sendMessage(Message.raw("Don't have the Chaos Tricks App yet? Download it here:"));
        sender.sendMessage(Message.raw(link).link(link).color("#BFABFF"));
    }

    /**
     * This overload answers only the given sender; the overload below sends the same text to the
     * target players.
     */
    public void sendIntegrationStartedNotify(CommandSender sender){
        var text = getIntegrationStartedMessage();
        sender.sendMessage(Message.raw(text));
    }

    public void sendIntegrationStartedNotify(){
        var text = getIntegrationStartedMessage();
        // Passes false as the last argument, while sendIntegrationStoppedNotify lets its caller
        // choose that value.
        TargetPlayersUtil.sendChatMessageToTargets(Message.raw(text), false);
    }

    public void sendIntegrationStartedNotify_ServerVariant(String playerName){
        String defaultMsg = "Activating Chaos Tricks integration for %player_name%";
        var trans = TransService.instance.getTransOrDefault("server_integration_started_notify", defaultMsg);
        var msg =  applyPlayerNameTemplate(trans, playerName);

        // Goes to every player in the universe, not only the targets, with %player_name% replaced
        // by the given name.
        Universe.get().sendMessage(Message.raw(msg));
    }

    public void sendIntegrationStoppedNotify(boolean forceSendToAll){
        var defaultText = "The Chaos Tricks integration has stopped";
        var text = TransService.instance.getTransOrDefault("integration_stopped_notify",  defaultText);
        TargetPlayersUtil.sendChatMessageToTargets(Message.raw(text), forceSendToAll);
    }

    private String getIntegrationStartedMessage(){
        var defaultText = "The Chaos Tricks integration has started";
        return TransService.instance.getTransOrDefault("integration_started_notify",  defaultText);
    }

    public void sendIntegrationCommandsInitError(){
        var defaultText = "Init error, please restart the integration in the app";

        var text = TransService.instance.getTransOrDefault("init_commands_error_notify", defaultText);
        TargetPlayersUtil.sendChatMessageToTargets(Message.raw(text), false);
    }

    public void sendIntegrationCommandsInitError_ServerVariant(boolean forceSendToAll){
        var defaultText = "Integration server init error";

        var text = TransService.instance.getTransOrDefault("init_commands_error_server_notify", defaultText);
        TargetPlayersUtil.sendChatMessageToTargets(Message.raw(text), forceSendToAll);
    }

    public void sendNeedOpNotify() {
        var defaultText = "Warning: not enough rights. Please check you have set /op username on the server";
        var text = TransService.instance.getTransOrDefault("need_op_notify", defaultText);
        TargetPlayersUtil.sendChatMessageToTargetsWithoutOp(Message.raw(text));
    }

    private String applyTemplate(String template, String eventText, EventDataFromApp event) {
        // A null or empty template returns the event text unchanged, so no placeholder is filled.
        if (template == null || template.isEmpty()){
            return eventText;
        }

        // Every occurrence of each placeholder is replaced. %template_msg0% to %template_msg2%
        // pull in further translations, so templates can share common text.
        return template.replace("%event_text%", eventText)
                .replace("%cost%", event.Cost)
                .replace("%username%", toQuotedText(event.UserName))
                .replace("%template_msg0%", TransService.instance.getTrans("template_msg0"))
                .replace("%template_msg1%", TransService.instance.getTrans("template_msg1"))
                .replace("%template_msg2%", TransService.instance.getTrans("template_msg2"));
    }

    private static String toQuotedText(String userName) {
        if (userName == null) {
            return "";
        }
        // Removes double quotes, backslashes and control characters but keeps spaces and single
        // quotes. This differs from the %name% cleanup in EventHandler, which also joins words
        // with underscores.
        return userName.replaceAll("[\"\\\\\\p{Cntrl}]", "");
    }

    // TODO: move to another service
    public static String applyPlayerNameTemplate(String text, String playerName){
        // Replaces every occurrence and inserts the name as given, without any cleanup.
        return text.replace("%player_name%", playerName);
    }
}
