/*
 * Reads through a Redis string cache: a hit is deserialized and returned; on a miss the extractor
 * loads the data, which is serialized, stored with an optional expiry and returned deserialized.
 * Each call borrows one pooled connection and closes it in finally.
 */
package com.zennerix.lormefen.cache.redis;

import com.zennerix.lormefen.cache.DataExtractor;
import com.zennerix.lormefen.cache.KeyGenerator;
import com.zennerix.lormefen.cache.Serialization;
import com.zennerix.lormefen.cache.SerializationFetcher;
import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * 基于Jedis连接实现的基于序列化缓存工具类
 * 
 */
public class JedisSerializationFetcher implements SerializationFetcher {
	private final JedisPool jedisPool;

	public JedisSerializationFetcher(JedisPool jedisPool) {
		Preconditions.checkNotNull(jedisPool);
		this.jedisPool = jedisPool;
	}

	@Override
	public <DATA, CACHE, MODEL> MODEL fetch(KeyGenerator keyGenerator,
			DataExtractor<DATA> dataExtractor,
			Serialization<CACHE> serializable,
			Class<MODEL> modelClass, int expireTimeInSecond) {
		Preconditions.checkNotNull(keyGenerator);
		Preconditions.checkNotNull(serializable);
		// 提取KEY
		String key = keyGenerator.generateKey();
		// Null, empty or whitespace keys fail before any connection is borrowed.
		if (StringUtils.isBlank(key)) {
			throw new NullPointerException("key");
		}
		// Redis操作
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			// 读取缓存数据
			String value = jedis.get(key);
			if (null != value) {
				// The raw string is cast to CACHE unchecked; deserialize builds the modelClass
				// instance.
				return serializable.deserialize((CACHE) value, modelClass);
			}
			// 读取存储数据
			DATA fromStore = null;
			if (null != dataExtractor) {
				fromStore = dataExtractor.extract();
			}
			// Nothing is written here, so a miss is not cached and the extractor runs again next
			// call.
			if (null == fromStore) {
				// 未找到对应的数据，放弃存储进程
				return null;
			}
			// 序列化数据
			CACHE cacheValue = serializable.serialize(fromStore);
			if (null == cacheValue) {
				// 序列化错误，错误未能序列化的对象数据
				return null;
			}
			// 存储数据
			jedis.set(key, (String) cacheValue);
			// Zero or negative keeps the key with no expiry.
			if (expireTimeInSecond > 0) {
				jedis.expire(key, expireTimeInSecond);
			}
			// 将数据反序列化并返回
			return serializable.deserialize(cacheValue, modelClass);
		} finally {
			if (null != jedis) {
				jedis.close();
			}
		}
	}
}
