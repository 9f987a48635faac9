/*
 * Fills the IParameter fields of a subclass from parsed command arguments using reflection.
 * parseParameters applies positional values first and named values second, so a named value wins
 * when both set the same field. A value that fails to parse is logged and skipped, which leaves
 * that parameter at its previous value.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands.data;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IParameter;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class BaseParameterContainer {

    public void parseParameters(CommandArgsReader.ArgsContainer argsContainer) {
        initUnnamedArgs(argsContainer.unnamedArgs);
        initNamedArgs(argsContainer.namedArgs);
    }

    /**
     * Positional value i goes to the i-th parameter in orderIndex order. orderIndex only sorts, so
     * parameters with indices 0 and 5 still take values 0 and 1. A failed parse still advances i,
     * and surplus values are only counted in a warning.
     */
    private void initUnnamedArgs(String[] argValues) {
        if (argValues.length == 0) {
            return;
        }
        int i = 0;
        try {
            for (IParameter field : getParameters()) {
                LogWrapper.logDebug("debug parameter " + field.orderIndex() + " " + field.getClass().getName());
                if (i >= argValues.length) {
                    return;
                }
                try {
                    field.parseValue(argValues[i]);
                } catch (Exception e) {
                    LogWrapper.logWarn("initUnnamedArgs parse error for index " + i, e);
                }
                i++;
            }

            if (i < argValues.length) {
                int diff = argValues.length - i;
                LogWrapper.logWarn("initUnnamedArgs ends before process all parameters, rest: " + diff);
            }
        } catch (Exception e) {
            LogWrapper.logWarn("initUnnamedArgs error", e);
        }
    }

    /**
     * Keys must match Java field names exactly. An unknown key or a non-parameter field throws
     * inside the loop and is logged, and the remaining keys are still processed.
     */
    private void initNamedArgs(HashMap<String, String> namedArgs) {
        for (Map.Entry<String, String> data : namedArgs.entrySet()) {
            String key = data.getKey();
            String value = data.getValue();
            try {
                getParameterByName(key).parseValue(value);
            } catch (Exception e) {
                LogWrapper.logWarn("parse error for " + key, e);
            }
        }
    }

    public IParameter getParameterByName(String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField sees only fields declared on the runtime class itself, not inherited
        // ones.
        Field field = this.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);

        if (isParameter(field.getType())) {
            return (IParameter) field.get(this);
        } else {
            throw new IllegalArgumentException("field " + fieldName + " is not a parameter");
        }
    }

    private boolean isParameter(Class<?> classType) {
        return IParameter.class.isAssignableFrom(classType);
    }

    /**
     * Fields whose value is null are dropped. The sort is stable, so equal orderIndex values keep
     * getDeclaredFields order, which Java does not specify.
     */
    protected IParameter[] getParameters() {
        return Arrays.stream(this.getClass().getDeclaredFields())
                .filter(f -> isParameter(f.getType()))
                .map(f -> {
                    f.setAccessible(true);
                    try {
                        return (IParameter) f.get(this);
                    } catch (IllegalAccessException e) {
                        LogWrapper.logWarn("getParameters error", e);
                    }
                    return null;
                })
                .filter(Objects::nonNull)
                .sorted(Comparator.comparingInt(IParameter::orderIndex))
                .toArray(IParameter[]::new);
    }

}
