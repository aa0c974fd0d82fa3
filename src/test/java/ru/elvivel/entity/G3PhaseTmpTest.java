package ru.elvivel.entity;
class G3PhaseTmpTest {
    @org.junit.jupiter.api.Test
    void shift() {
        var game = new net.minecraft.client.server.IntegratedServer(1L);
        for (int i = 0; i < 2 * 3; i++) ModEntities.FLESH.get().create(game.overworld());
    }
}
