// Stand-in for the Mixin runtime that NeoForge's loader runs: a Java agent that weaves the @Inject
// handlers (at HEAD, TAIL or RETURN of void methods) of each mod's mixin config into the targets.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.MethodRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class MixinAgent implements ClassFileTransformer {
    private static final String CALLBACK = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";

    /** One @Inject handler of a mixin class. */
    private record Handler(ClassNode mixin, MethodNode method, List<String> targets, String at, boolean cancellable) {}

    /** Target class (internal name) to its handlers; the mixins the loader applied, by class name. */
    private final Map<String, List<Handler>> byTarget = new HashMap<>();
    public static final List<String> APPLIED = Collections.synchronizedList(new ArrayList<>());

    public static void premain(String args, Instrumentation inst) throws IOException {
        MixinAgent agent = new MixinAgent();
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        Pattern config = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
        for (URL toml : Collections.list(cl.getResources("META-INF/neoforge.mods.toml"))) {
            Matcher m = config.matcher(read(toml.openStream()));
            while (m.find()) agent.loadConfig(cl, m.group(1));
        }
        inst.addTransformer(agent);
    }

    private static String read(InputStream in) throws IOException {
        try (in) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    private void loadConfig(ClassLoader cl, String name) throws IOException {
        JsonObject json = new JsonParser().parse(new InputStreamReader(cl.getResourceAsStream(name), StandardCharsets.UTF_8))
                .getAsJsonObject();
        String pkg = json.get("package").getAsString();
        // One process plays both sides, so common and client mixins all apply.
        for (String side : new String[] {"mixins", "client", "server"}) {
            if (!json.has(side)) continue;
            for (JsonElement e : json.getAsJsonArray(side)) loadMixin(cl, pkg + "." + e.getAsString());
        }
    }

    private void loadMixin(ClassLoader cl, String className) throws IOException {
        ClassNode mixin = new ClassNode();
        new ClassReader(cl.getResourceAsStream(className.replace('.', '/') + ".class")).accept(mixin, 0);
        List<String> targets = new ArrayList<>();
        for (AnnotationNode a : mixin.invisibleAnnotations == null ? List.<AnnotationNode>of() : mixin.invisibleAnnotations)
            if (a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;"))
                for (Object t : (List<?>) value(a, "value")) targets.add(((Type) t).getInternalName());
        for (MethodNode mn : mixin.methods) {
            AnnotationNode inject = null;
            for (AnnotationNode a : mn.visibleAnnotations == null ? List.<AnnotationNode>of() : mn.visibleAnnotations)
                if (a.desc.equals("Lorg/spongepowered/asm/mixin/injection/Inject;")) inject = a;
            if (inject == null) continue;
            @SuppressWarnings("unchecked") List<String> methods = (List<String>) value(inject, "method");
            AnnotationNode at = (AnnotationNode) ((List<?>) value(inject, "at")).get(0);
            Object cancellable = value(inject, "cancellable");
            Handler h = new Handler(mixin, mn, methods, (String) value(at, "value"), Boolean.TRUE.equals(cancellable));
            for (String t : targets) byTarget.computeIfAbsent(t, k -> new ArrayList<>()).add(h);
        }
        APPLIED.add(className);
    }

    private static Object value(AnnotationNode a, String key) {
        for (int i = 0; a.values != null && i < a.values.size(); i += 2)
            if (a.values.get(i).equals(key)) return a.values.get(i + 1);
        return null;
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        List<Handler> handlers = byTarget.get(name);
        if (handlers == null) return null;
        ClassNode target = new ClassNode();
        new ClassReader(bytes).accept(target, 0);
        for (Handler h : handlers) weave(target, h);
        ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
            @Override
            protected String getCommonSuperClass(String a, String b) {
                return superClasses(loader, a).stream().filter(superClasses(loader, b)::contains).findFirst()
                        .orElse("java/lang/Object");
            }
        };
        target.accept(w);
        return w.toByteArray();
    }

    /** The class and its superclasses, read from class files without loading them. */
    private static List<String> superClasses(ClassLoader loader, String name) {
        List<String> out = new ArrayList<>();
        while (name != null) {
            out.add(name);
            try (InputStream in = (loader != null ? loader : ClassLoader.getSystemClassLoader())
                    .getResourceAsStream(name + ".class")) {
                name = in == null ? null : new ClassReader(in).getSuperName();
            } catch (IOException e) {
                name = null;
            }
        }
        return out;
    }

    private static void weave(ClassNode target, Handler h) {
        MethodNode copy = new MethodNode(Opcodes.ACC_PRIVATE | (h.method.access & Opcodes.ACC_STATIC), h.method.name,
                h.method.desc, null, null);
        h.method.accept(new MethodRemapper(copy, new SimpleRemapper(h.mixin.name, target.name)));
        copy.visibleAnnotations = null;
        target.methods.add(copy);
        for (MethodNode m : new ArrayList<>(target.methods)) {
            if (m == copy || !h.targets.contains(m.name)) continue;
            List<AbstractInsnNode> returns = new ArrayList<>();
            for (AbstractInsnNode i : m.instructions) if (i.getOpcode() == Opcodes.RETURN) returns.add(i);
            switch (h.at) {
                case "HEAD" -> m.instructions.insert(call(target, m, copy, h));
                case "TAIL" -> m.instructions.insertBefore(returns.get(returns.size() - 1), call(target, m, copy, h));
                case "RETURN" -> returns.forEach(r -> m.instructions.insertBefore(r, call(target, m, copy, h)));
                default -> throw new IllegalStateException("Unsupported injection point " + h.at);
            }
        }
    }

    /** this, the target's arguments and a new CallbackInfo into the copied handler; returns if cancelled. */
    private static InsnList call(ClassNode target, MethodNode m, MethodNode handler, Handler h) {
        InsnList l = new InsnList();
        boolean isStatic = (m.access & Opcodes.ACC_STATIC) != 0;
        if (!isStatic) l.add(new VarInsnNode(Opcodes.ALOAD, 0));
        int slot = isStatic ? 0 : 1;
        for (Type t : Type.getArgumentTypes(m.desc)) {
            l.add(new VarInsnNode(t.getOpcode(Opcodes.ILOAD), slot));
            slot += t.getSize();
        }
        int ci = m.maxLocals;
        l.add(new TypeInsnNode(Opcodes.NEW, CALLBACK));
        l.add(new InsnNode(Opcodes.DUP));
        l.add(new LdcInsnNode(m.name));
        l.add(new InsnNode(h.cancellable ? Opcodes.ICONST_1 : Opcodes.ICONST_0));
        l.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, CALLBACK, "<init>", "(Ljava/lang/String;Z)V"));
        l.add(new InsnNode(Opcodes.DUP));
        l.add(new VarInsnNode(Opcodes.ASTORE, ci));
        m.maxLocals = ci + 1;
        l.add(new MethodInsnNode(isStatic ? Opcodes.INVOKESTATIC : Opcodes.INVOKESPECIAL, target.name, handler.name, handler.desc));
        if (h.cancellable) {
            LabelNode go = new LabelNode();
            l.add(new VarInsnNode(Opcodes.ALOAD, ci));
            l.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, CALLBACK, "isCancelled", "()Z"));
            l.add(new JumpInsnNode(Opcodes.IFEQ, go));
            l.add(new InsnNode(Opcodes.RETURN));
            l.add(go);
        }
        return l;
    }
}
