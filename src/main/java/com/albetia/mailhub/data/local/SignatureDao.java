/*
 * Declares the write of one Signature that returns its row id.
 */
package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.Signature;

public interface SignatureDao {
    long insert(Signature signature);
}
