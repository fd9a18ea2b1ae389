package com.zennerix.lormefen.cache;

/**
 * 基于序列化的缓存操作接口
 * 
 */
public interface SerializationFetcher {
	<DATA, CACHE, MODEL> MODEL fetch(KeyGenerator key,
			DataExtractor<DATA> dataExtractor,
			Serialization<CACHE> serializable,
			Class<MODEL> modelClass, int expireTimeInSecond);
}
