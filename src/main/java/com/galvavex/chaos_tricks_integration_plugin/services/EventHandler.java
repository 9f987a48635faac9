/*
 * Turns an incoming event into a timed sequence of commands and runs these sequences across server
 * ticks. processEvent gets the event's lines from CommandsService, expands "loop" and "random"
 * blocks into a flat list, turns "wait" lines into delays and fills in the user name, producing
 * one pack. onTick advances every pack independently, running each pack's commands in order until
 * it reaches an unfinished wait. The AtomicBoolean works as a non-blocking lock on the pack list
 * shared by processEvent and onTick.
 */
package com.galvavex.chaos_tricks_integration_plugin.services;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.EventDataFromApp;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.RandomUtil;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventHandler {
    /**
     * One step of a pack: a command and the delay that must pass before it runs, in the same unit
     * as onTick's dtInMs. A wait step has an empty command, and the delay is decremented in place
     * as ticks pass.
     */
    private static class CommandData{
        public CommandData(String cmd, long t){
            command = cmd;
            delayBeforeExecute = t;
        }

        public String command;
        public long delayBeforeExecute;
    }

    public static final EventHandler instance = new EventHandler();

    /**
     * Touched only while acceptingCommandPacks is held, because ArrayList is not thread-safe. Each
     * inner list is one event's pack, in the order its packs were added.
     */
    private final List<List<CommandData>> commandsPacks = new ArrayList<>();
    private final AtomicBoolean acceptingCommandPacks = new AtomicBoolean(false);
    /**
     * Holds packs that arrived while onTick held the flag. processEvent or the next onTick moves
     * them into commandsPacks.
     */
    private final Queue<List<CommandData>> notProcessedQueue = new ConcurrentLinkedQueue<>();

    private final String waitCommandText = "wait";
    /**
     * generateWaitCommand uses this to skip "wait" plus one separator character.
     */
    private final int waitCommandLength = waitCommandText.length();

    private final String loopCommandText = "loop";
    private final String loopEndCommandText = "loop_end";
    private final int loopCommandLength = loopCommandText.length();

    /**
     * Any line beginning with these words is treated as a block marker, so the block parsers check
     * for "loop_end" and "random_end" themselves before parseCommandBlock sees those lines.
     */
    private final String randomCommandText = "random";
    private final String randomEndCommandText = "random_end";

    public void processEvent(EventDataFromApp event){
        var pack = prepareCommands(event);

        // If the flag is free, the pack is added directly and the queue is drained; otherwise
        // onTick holds the list, so the pack is queued instead of waiting.
        if (acceptingCommandPacks.compareAndSet(false, true)) {
            try {
                commandsPacks.add(pack);

                moveQueuedPacks();
            } finally {
                acceptingCommandPacks.set(false);
            }
        }
        else {
            notProcessedQueue.add(pack);
        }
    }

    /**
     * Moves queued packs into commandsPacks one at a time, so a pack queued meanwhile is kept for
     * the next caller holding the flag.
     */
    private void moveQueuedPacks() {
        for (List<CommandData> queued; (queued = notProcessedQueue.poll()) != null; ) {
            commandsPacks.add(queued);
        }
    }

    /**
     * Works in two phases: raw lines are first expanded into a flat list of strings, then each
     * string becomes a CommandData. A string that fails in the second phase is dropped and the
     * rest are kept.
     */
    private List<CommandData> prepareCommands(EventDataFromApp event){
        LogWrapper.logInfo("EventHandler try to add event", event.toString());

        List<String> commandsList = new ArrayList<>();
        String[] commands = CommandsService.instance.getCommands(event.EventID);
        if (commands == null) {
            LogWrapper.logWarn("EventHandler null commands for event", event.EventID);
            return new ArrayList<>();
        }

        for (int i = 0; i < commands.length; i++){
            try {
                // The block parser returns the index of the last line it consumed, so i++ moves
                // past the whole block. If it throws, i is unchanged and parsing resumes at the
                // line after the block's first line.
                i = parseCommandBlock(commands, i, commandsList);
            } catch (Exception e) {
                LogWrapper.logError("EventHandler parse block command error", e);
            }
        }

        List<CommandData> parsedCommands = new ArrayList<>();
        for (var command : commandsList) {
            try {
                // Example: ["loop 2", "say hi", "wait 100", "loop_end", "say bye"] expands to "say
                // hi", "wait 100", "say hi", "wait 100", "say bye". Each wait becomes an entry
                // with a delay of 100 and an empty command.
                if (command.startsWith(waitCommandText)) {
                    parsedCommands.add(generateWaitCommand(command));
                }
                else{
                    parsedCommands.add(applyCommandParameters(command, event));
                }
            } catch (Exception e) {
                LogWrapper.logError("EventHandler parse command error", e);
                // ignore the command
            }
        }

        return parsedCommands;
    }

    private CommandData applyCommandParameters(String command, EventDataFromApp event){
        // Only %name% is replaced here, using the cleaned user name, e.g. "Jo 'B'" becomes "Jo_B".
        command = command.replace("%name%", toCommandArgument(event.UserName));
        return new CommandData(command, 0);
    }

    private static String toCommandArgument(String userName) {
        if (userName == null) {
            return "";
        }
        // First strips double quotes, single quotes, backslashes and control characters, then
        // turns each run of whitespace into one underscore.
        return userName.replaceAll("[\"'\\\\\\p{Cntrl}]", "").replaceAll("\\s+", "_");
    }

    private CommandData generateWaitCommand(String command){
        // Example: "wait 500" yields "500" and a delay of 500. A line that is exactly "wait"
        // throws here and is dropped by prepareCommands.
        String number = command.substring(waitCommandLength + 1);
        long time = Long.parseLong(number.trim());
        return new CommandData("", time);
    }

    /**
     * @param commands original list
     * @param startIndex index of "loop" command
     * @param commandsResult command list to add parsed loop commands
     * @return index of "loop_end" command
     */
    private int parseLoopCommand(String[] commands, int startIndex, List<String> commandsResult) {
        if (startIndex >= commands.length) {
            return startIndex;
        }

        // read the repeat count of the loop
        var command = commands[startIndex];
        // The count follows "loop" and one separator character, e.g. "loop 3" gives 3.
        String number = command.substring(loopCommandLength + 1);
        long count = Long.parseLong(number.trim());

        int i = startIndex;
        // The body is re-parsed on every pass, so random blocks inside a loop choose again each
        // time.
        // A count of zero or below still reads the body once, to find its loop_end, and adds
        // nothing.
        for (int n = 0; n < Math.max(count, 1); n++) {
            // Each pass restarts at the first body line. After the last pass, i points at the
            // loop_end line, or at commands.length if there is none.
            i = startIndex + 1;
            var loopCommands = new ArrayList<String>();

            // from the loop to the loop_end
            while (i < commands.length && !commands[i].startsWith(loopEndCommandText)) {
                i = parseCommandBlock(commands, i, loopCommands) + 1;
            }

            if (n < count) {
                commandsResult.addAll(loopCommands);
            }
        }
        return i;
    }

    /**
     * @return index of the last consumed command
     */
    private int parseCommandBlock(String[] commands, int startIndex, List<String> commandsResult) {
        if (commands == null) {
            LogWrapper.logWarn("EventHandler commands block error: null list");
            return startIndex;
        }
        if (startIndex >= commands.length) {
            return startIndex;
        }

        String command = commands[startIndex];
        if (command == null) {
            LogWrapper.logWarn("EventHandler commands block error: null command");
            return startIndex;
        }
        if (command.isBlank()) {
            LogWrapper.logWarn("EventHandler commands block error: blank command");
            return startIndex;
        }

        // TODO switch to id ?
        if (command.startsWith(loopCommandText)) {
            return parseLoopCommand(commands, startIndex, commandsResult);
        }
        if (command.startsWith(randomCommandText)) {
            return parseRandomCommand(commands, startIndex, commandsResult);
        }

        commandsResult.add(command);
        return startIndex;
    }

    private int parseRandomCommand(String[] commands, int startIndex, List<String> commandsResult) {
        if (startIndex >= commands.length) {
            return startIndex;
        }

        var i = startIndex + 1;
        List<String> randomCommands = new ArrayList<>();
        while (i < commands.length && !commands[i].startsWith(randomEndCommandText)) {
            randomCommands.add(commands[i]);
            i++;
        }

        // Each line between "random" and "random_end" is taken as one candidate exactly as
        // written, without being parsed as a block. The returned index is that of random_end, so
        // the caller moves past it.
        var index = RandomUtil.random.nextInt(randomCommands.size());
        commandsResult.add(randomCommands.get(index));

        return i;
    }

    public void onTick(long dtInMs){
        if (!acceptingCommandPacks.compareAndSet(false, true)) {
            return;
        }

        try {
            // Packs queued by processEvent while the flag was held are moved in first, so they are
            // advanced on this same tick.
            moveQueuedPacks();

            if (commandsPacks.isEmpty()){
                return;
            }

            // to the left == older to newer
            for (int i = commandsPacks.size() - 1; i >= 0; i--) {
                var list = commandsPacks.get(i);

                try {
                    onTickRunCommandsFromList(list, dtInMs);

                    if (list.isEmpty()) {
                        commandsPacks.remove(i);
                    }
                } catch (Exception e) {
                    // A pack that throws is dropped whole, and the finally removes it even if
                    // logging fails.
                    try {
                        LogWrapper.logError("EventHandler onTick error", e);
                    } finally {
                        commandsPacks.remove(i);
                    }
                }
            }
        } finally {
            acceptingCommandPacks.set(false);
        }
    }

    /**
     * Runs a pack's leading steps whose delay has passed, collects each handled step and stops at
     * the first step still waiting. At most one wait can end per tick, and time left over from it
     * is not carried to the next wait. Example with dtInMs 150 and [wait 100, a, wait 50, b]: the
     * first wait reaches -50, a runs, and the second wait stops the loop untouched, leaving [wait
     * 50, b].
     */
    private void onTickRunCommandsFromList(List<CommandData> list, long dtInMs){
        if (list == null) {
            return;
        }

        int i = 0;
        boolean isTimerEndAtThisTick = false;
        List<CommandData> itemsToDelete = new ArrayList<>();

        while (i < list.size()) {
            var item = list.get(i);

            try {
                if (item.delayBeforeExecute > 0) {
                    // don't reduce two or more times in one dtInMs
                    if (isTimerEndAtThisTick) {
                        // update wait timer values
                        // (it's not necessary to check all next timers here)
                        break;
                    }

                    item.delayBeforeExecute -= dtInMs;
                    if (item.delayBeforeExecute > 0) {
                        // didn't end
                        break;
                    }

                    isTimerEndAtThisTick = true;
                }

                if (item.command != null && !item.command.isEmpty()) {
                    executeCommand(item.command);
                }

                // Steps are removed only after the loop, so the indices used by list.get(i) stay
                // valid during the walk.
                itemsToDelete.add(item);
                i++;
            } catch (Exception e) {
                // ignore the command
                i++;

                LogWrapper.logError("EventHandler onTickRunCommandsFromList error", e);
                // The failing step is deleted like a finished one, so it is not retried on the
                // next tick.
                itemsToDelete.add(item);
            }
        }

        // removeAll matches with equals, which CommandData does not override, so only these exact
        // objects are removed.
        list.removeAll(itemsToDelete);
    }

    private void executeCommand(String command) {
        // Lines starting with "bft_" go to CommandHandler and are never sent to the console, even
        // when no command has that id. Any other line is sent as a console command through
        // TargetPlayersUtil.
        if (CommandHandler.instance.isBftCommand(command)) {
            if (!CommandHandler.instance.executeBftCommand(command)) {
                LogWrapper.logWarn("EventHandler has detect bft command but can't run it by id, info", command);
            }
            return;
        }

        TargetPlayersUtil.sendConsoleCommandToTargets(command);
    }
}
