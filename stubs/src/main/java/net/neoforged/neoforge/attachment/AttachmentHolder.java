// Stand-in for NeoForge's class net.neoforged.neoforge.attachment.AttachmentHolder: data attachments of an object.
package net.neoforged.neoforge.attachment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public abstract class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        Object v = attachments.get(type);
        if (v == null) {
            v = type.createDefault();
            attachments.put(type, v);
        }
        return (T) v;
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, data);
    }

    public <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }

    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    // host: the values present so far (read-only view)
    public Map<AttachmentType<?>, Object> attachments() {
        return Collections.unmodifiableMap(attachments);
    }

    // host: a respawn keeps only the copyOnDeath values (the game's fresh player starts without the others)
    public void clearAttachmentsOnDeath() {
        attachments.keySet().removeIf(t -> !t.copyOnDeath());
    }

    // host: copies other's values into this holder; on death only the copyOnDeath types (values are shared, not cloned)
    public void copyAttachmentsFrom(AttachmentHolder other, boolean death) {
        for (Map.Entry<AttachmentType<?>, Object> e : other.attachments.entrySet())
            if (!death || e.getKey().copyOnDeath()) attachments.put(e.getKey(), e.getValue());
    }
}
