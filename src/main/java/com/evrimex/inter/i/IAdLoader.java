/*
 * Declares three parameterless, void load-start methods that every implementing class must
 * provide.
 */
package com.evrimex.inter.i;

/**
 * 广告加载器接口
 */
public interface IAdLoader {
    public void beginLoadR();

    public void beginLoadV();

    public void beginLoadP();
}
