package com.example.demo;

import help.lixin.security.service.IPublicKeyService;
import help.lixin.security.service.IWhiteListService;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * Uses the library as an application would: its beans come from auto-configuration alone.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args).close();
    }

    @Bean
    public CommandLineRunner printKeyAndWhiteList(IPublicKeyService publicKeyService, IWhiteListService whiteListService) {
        return args -> {
            System.out.println("public key: " + publicKeyService.getPublicKey());
            System.out.println("white list: " + whiteListService.whiteList());
        };
    }
}
