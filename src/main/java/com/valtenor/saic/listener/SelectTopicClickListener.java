/*
 * Callback that hands a chosen topic group entry to whoever is listening for topic selection.
 */
package com.valtenor.saic.listener;

import com.valtenor.saic.bean.MomentTopicListDto;

public interface SelectTopicClickListener {
    void SelectTopic(MomentTopicListDto.GroupList bean);
}
