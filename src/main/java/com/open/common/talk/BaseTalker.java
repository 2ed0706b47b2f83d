package com.open.common.talk;

/**
 * One talk source (HttpTalk, RTSPTalk): toString gives its settings as a JSON object, which
 * TalkerParams nests under the class name.
 */
public abstract class BaseTalker {
    @Override
    public abstract String toString();
}
