SÍ
NO
SÍ
NO
SALIR
REINICIAR
JUGAR
RÉCORDS
OPCIONES
AYUDA
OTROS JUEGOS
CONTINUAR
MODO DE JUEGO
CAMPAÑA
SUPERVIVENCIA
CAZA DE JEFES
MENÚ PRINCIPAL
Cargando...
SONIDO
VIBRACIÓN
IDIOMA
CÓMO JUGAR
CONTROLES
ACERCA DE
CONTINUAR
NUEVA PARTIDA
MISIÓN
ALBA EN EL DESIERTO
CIELOS DE HIERRO
CAMPO MINADO
DESFILADERO
MAREA DE ACERO
TORMENTA
ATAQUE NOCTURNO
HUMO NEGRO
TORMENTA DE FUEGO
HORIZONTE ROJO
FORTALEZA VOLANTE
LLUVIA DE ESTRELLAS
METAL PESADO
TRUENO
FRENTE DE TORMENTA
LA LÍNEA FINAL
AVALANCHA
TELÓN DE ACERO
BATALLA FINAL






































Tank Shooter
Una producción de Game Studio.|Gráficos y sonidos provisionales.
¿De verdad quieres salir?
¿Ya dejas el campo de batalla?
El enemigo sigue ahí. ¿Salir de todos modos?
Tu tanque te echará de menos. ¿Salir?
¿Retirada al cuartel general?
¿Salir del juego?
¿Suficiente por hoy?
¿Continuar la campaña desde la misión
?
CONSEJOS
BORRAR RÉCORDS
¡No quedan
bombas!
¿Volver al menú principal? Se perderá el progreso de esta misión.
¿Volver al menú principal?
¿Reiniciar esta misión?
BORRAR
¿Borrar todos los récords?
















El modo supervivencia se abre al llegar a la misión 4.
El modo supervivencia ya está abierto. Está en Jugar.
La caza de jefes se abre al llegar a la misión 10.
La caza de jefes ya está abierta. Está en Jugar.
No se pudo abrir el enlace.
LO SIENTO
OK
SONIDO
¿Activar el sonido?
BLOQUEADO
DESBLOQUEADO
SALIR
CONTINUAR
MISIONES
SUPERVIVENCIA
CAZA DE JEFES
Puntos de mejora:
PAUSA
¡SOBREVIVE!
Izquierda, derecha o 4, 6: conducir|Arriba o 1, 2, 3: apuntar hacia arriba|7, 9: girar la mira|Abajo u 8: apuntar al siguiente objetivo de tierra|Fuego o 5: bomba atómica|Tecla derecha: pausa||Tus cañones disparan solos.
MEJORAS
Aún te quedan puntos de mejora por gastar.
NUEVO RANGO
SOLDADO
SOLDADO DE PRIMERA
CABO
CABO PRIMERO
SARGENTO
SARGENTO PRIMERO
BRIGADA
SUBTENIENTE
SUBOFICIAL MAYOR
ALFÉREZ
TENIENTE
TENIENTE PRIMERO
CAPITÁN
COMANDANTE
TENIENTE CORONEL
CORONEL
GENERAL DE BRIGADA
GENERAL DE DIVISIÓN
GENERAL
ENGLISH
FRANCAIS
DEUTSCH
ITALIANO
ESPAÑOL
Puntos
Misión
Rango
Tiempo
Derribos

MISIÓN CUMPLIDA
PUNTOS
DERRIBOS
PRECISIÓN
BONUS
PREPÁRATE
FIN DEL JUEGO
Helicópteros alcanzados
CONTINUAR
Tiempo
Mejor tiempo
¡Nuevo récord!
CONSEJO
¡No derribes el helicóptero de suministros! Derribarlo cuesta 1000 puntos.


Los tanques enemigos te cierran el paso. Destrúyelos para avanzar.
¡Un bombardero pesado! Sus bombas golpean fuerte.
¡Llega un tanque gigante! Mantente lejos.
Tu escudo se ha agotado. El próximo impacto cuesta una vida.


Llega la cañonera Buitre.
Destruye sus cañones y luego su núcleo.
¡Dos rotores sobre ti!
El Avispón suelta bombas.
Se acerca el minador.
Hace llover meteoritos.
Se acerca una fortaleza volante.
Cuidado con las bombas de fragmentación.
Las orugas hacen temblar el suelo...
El Reptador dispara cohetes.
Se avecina una tormenta.
El Pájaro del Trueno lanza rayos.
Bombas guiadas en camino.
El Halcón nunca falla dos veces.
¡Misiles Hellfire fijados!
El Acechador nocturno te persigue.
¡Cohetes por el flanco izquierdo!
El Escorpión pica con lanzacohetes.
Llega el bombardero Mamut.
Su bodega está llena de bombas.
¡Bombas de racimo encima!
Ha llegado el Rey del Enjambre.
El minador regresa.
Sus meteoritos arden más.
La cantera tiembla ante ti.
El Lanzador arroja rocas.
¡Blindado pesado en tierra!
El Coloso dispara cohetes.
¡El rayo vuelve a caer!
El Huracán domina el cielo.
Misiles y cohetes a la vista.
La Víbora ataca rápido.
Caen rocas de la cresta.
El Titán rompe las colinas.
Se acerca la Parca.
¡Hellfire y cohetes a la vez!
La última fortaleza dispara láseres.
¡Destrúyela para ganar la guerra!


El enemigo retrocede, pero la guerra no ha terminado.|Se abre un nuevo frente en el norte.|¡Repara tu tanque y adelante, soldado!
Orbes giran alrededor del tanque y detienen las bombas.
Los misiles buscadores persiguen al enemigo más cercano.
Un láser quema al enemigo al que apuntas.
Los lanzacohetes disparan hacia donde apuntas.
Los antiaéreos estallan en la mira.
La descarga estática salta de enemigo en enemigo.
Conduce tu tanque a lo largo del frente y mantén a raya a la aviación enemiga.|Tus cañones disparan solos hacia la mira: muévela con las teclas.|Los enemigos destruidos a veces sueltan mejoras. Pasa por encima para recogerlas.|Una bomba atómica limpia el cielo. Fuego o 5 la lanza.|Llena el medidor del megaláser para desatarlo.|Al final de cada misión te espera un jefe.|Entre misiones, gasta tus puntos en la armería.
¡Enhorabuena!|#|El enemigo se ha rendido y la guerra ha terminado.|#|Tu tanque vuelve a casa como un héroe.|#|¡Gracias por jugar!|#



Una nueva partida borra tu campaña guardada.
